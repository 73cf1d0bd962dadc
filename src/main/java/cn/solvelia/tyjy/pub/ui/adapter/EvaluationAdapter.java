/*
 * Binds EvaluationDoctorEntity items to rows that show an avatar, nickname, date and evaluation
 * text. setData supplies the list, getCount and getItem read from it, and getView fills each row.
 * Views found in a row are kept in a Holder set as that row's tag.
 */
package cn.solvelia.tyjy.pub.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solvelia.tyjy.pub.R;
import cn.solvelia.tyjy.pub.entity.EvaluationDoctorEntity;
import cn.solvelia.tyjy.pub.ui.widget.CircleImageView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<EvaluationDoctorEntity> data;

	public EvaluationAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<EvaluationDoctorEntity> evaluations) {
		this.data = evaluations;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A passed-in view without a tag is handled like no view at all and inflated fresh, so the
		// cast below is never applied to an untagged view.
		if(convertView == null || (convertView != null && convertView.getTag()==null)) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.activity_doctor_data_new_item, null);
			holder.doctor_image = (CircleImageView) convertView
					.findViewById(R.id.doctor_image);
			holder.tv_docname = (TextView) convertView
					.findViewById(R.id.tv_docname);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_evaluation = (TextView) convertView
					.findViewById(R.id.tv_evaluation);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		EvaluationDoctorEntity entity = data.get(position);
		// getEvaluateTime must hold epoch milliseconds as a decimal string. It is parsed to a Date
		// and printed as year-month-day in the default time zone, and a non-numeric value throws
		// NumberFormatException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		holder.tv_date.setText(formatter.format(new Date(Long.parseLong(entity.getEvaluateTime()))));
		try {
			// Exceptions thrown while building the request are caught so the rest of the row still
			// binds; a failed load shows the sex_boy drawable instead.
			Glide.with(context).load(entity.getPicture()).thumbnail(0.5f)
					.error(R.drawable.sex_boy).centerCrop().crossFade()
					.into(holder.doctor_image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_docname.setText(entity.getNickname());
		holder.tv_evaluation.setText(entity.getEvaluateContent().trim());

		return convertView;
	}

	class Holder {
		CircleImageView doctor_image;
		TextView tv_docname, tv_date, tv_evaluation;

	}

}
