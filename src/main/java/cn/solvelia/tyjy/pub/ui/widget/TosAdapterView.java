/*
 * Abstract adapter-backed ViewGroup that owns the selected position and the selection listener,
 * while subclasses supply the adapter, the selected child view and the way selection moves.
 * Subclasses report moves through selectionChanged, which stores the position and fires
 * onItemSelected or onNothingSelected only when the position actually differs.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由Adapter提供子项、有一个选中项的容器。选中项改变时通知 OnItemSelectedListener。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	/** 选中项改变的监听 */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	/** 当前选中项，没有数据时为 INVALID_POSITION */
	protected int mSelectedPosition = INVALID_POSITION;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** 选中指定项 */
	public abstract void setSelection(int position);

	/** 当前选中的子项，不可见时为null */
	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 数据项的个数 */
	public int getCount() {
		T adapter = getAdapter();
		// Without an adapter the count is 0 instead of an error.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** 改变选中项并通知监听；position相同则不通知 */
	protected void selectionChanged(int position) {
		// Repeated calls with the same position are ignored, so listeners see each change once.
		if (position == mSelectedPosition) {
			return;
		}
		mSelectedPosition = position;
		if (mOnItemSelectedListener == null) {
			return;
		}
		// INVALID_POSITION means no item. Any other value is passed to the listener together with
		// getSelectedView(), which may be null, and the adapter's id for that position.
		if (position == INVALID_POSITION) {
			mOnItemSelectedListener.onNothingSelected(this);
		} else {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
		}
	}
}
