/*
 * Renders one month as a grid of day cells, with the month chosen by
 * CalendarUtils.getSelectCalendar from the position argument given to create. onCreateView works
 * out the year, month, day count and leading blank cells. DayAdapter and the click listener both
 * read those fields to map a grid position to a day number.
 */
package cn.solvelia.tyjy.pub.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.util.CalendarUtils;

import java.util.Calendar;

/**
 * 日历的一页（一个月）。点某一天时发送广播 tyjy.broadcast.CALENDAR_DATE，extra "date" 为 yyyy-MM-dd。
 */
public class CalendarFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private int year;
	private int month;
	/** 该月1号之前的空格数 */
	private int firstDayOffset;
	private int daysOfMonth;

	public static Fragment create(int position) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Calendar calendar = CalendarUtils.getSelectCalendar(getArguments().getInt(ARG_POSITION));
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12 for the title and the date
		// string.
		month = calendar.get(Calendar.MONTH) + 1;
		daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Moves to the 1st so that DAY_OF_WEEK gives the weekday the month starts on.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

		View view = inflater.inflate(R.layout.activity_calendar, container, false);
		((TextView) view.findViewById(R.id.tv_month)).setText(year + "年" + month + "月");
		GridView gridView = (GridView) view.findViewById(R.id.gv_calendar);
		gridView.setAdapter(new DayAdapter(inflater));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Maps a cell to a day: with an offset of 3, position 3 is day 1. Leading blank
				// cells give a day below 1 and send nothing.
				int day = position - firstDayOffset + 1;
				if (day < 1 || day > daysOfMonth) {
					return;
				}
				Intent intent = new Intent("tyjy.broadcast.CALENDAR_DATE");
				intent.putExtra("date", year + "-" + CalendarUtils.LeftPad_Tow_Zero(month) + "-"
						+ CalendarUtils.LeftPad_Tow_Zero(day));
				getActivity().sendBroadcast(intent);
			}
		});
		return view;
	}

	private class DayAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		DayAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Only the leading blanks plus the days are counted, so the last row is not padded
			// with trailing cells.
			return firstDayOffset + daysOfMonth;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.calendar_view, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_day);
			int day = position - firstDayOffset + 1;
			tv.setText(day < 1 ? "" : String.valueOf(day));
			// A fresh Calendar is read for each cell, so the highlight follows the current date
			// every time a cell is bound.
			Calendar today = Calendar.getInstance();
			boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
					&& today.get(Calendar.DAY_OF_MONTH) == day;
			tv.setTextColor(isToday ? Color.parseColor("#3dc976") : Color.BLACK);
			return convertView;
		}
	}
}
