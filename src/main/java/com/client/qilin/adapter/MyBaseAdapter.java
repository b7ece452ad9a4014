/*
 * Generic list adapter that keeps a context, a row layout id and a list. getView inflates a new
 * row on every call and passes it to the subclass's initialData to fill. Callers change the data
 * with setList or empty it with removeAll.
 */
package com.client.qilin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按itemLayout生成每行，由子类在initialData里填充
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private Context context;
	private int itemLayout;
	private List<T> list;

	public MyBaseAdapter(Context context, int itemLayout, List<T> list) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.list = list;
	}

	/**
	 * 填充第position行的数据
	 */
	protected abstract void initialData(int position, View converView, ViewGroup viewgroup);

	/**
	 * Does not notify, so the caller must call notifyDataSetChanged afterwards, as
	 * MyOrderZCActivity does.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	/**
	 * 清空当前列表（同一个List对象）
	 */
	public void removeAll() {
		// Clears the list in place, so any caller still holding the same List sees it emptied too.
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		// No bounds check; position must be below getCount().
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每行都重新生成，子类只按需改颜色等，旧行的状态不会带到新行
		View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		initialData(position, view, parent);
		return view;
	}
}
