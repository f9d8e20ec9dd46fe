/*
 * Lists the options of one exam question and draws each option's text as HTML. The text goes in a
 * TextView, or in an ExamView for every row when the first option holds a table or image tag. Each
 * row's letter or yes/no icon is chosen from the question type and the option's selected flag.
 * Tapping the icon passes the adapter, question and row position to the OptionClickListener.
 * Images referenced in option HTML are cached as files under a configured folder on external
 * storage and downloaded when missing.
 */
package com.obdera.taizhou.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StorageUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.entity.ExamOption;
import com.obdera.taizhou.exam.entity.ExamQuestion;
import com.obdera.taizhou.exam.widget.ExamView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamOptionAdapter extends BaseAdapter {
	private List<ExamOption> options;
	private LayoutInflater inflater;
	private OptionClickListener listener;	//选项图标点击监听
	private ExamQuestion question;	//单道题目实体
	/**
	 * Matches a less-than sign followed directly by a digit, such as "<3", which Html.fromHtml
	 * would otherwise read as the start of a tag.
	 */
	private Pattern tagPattern = Pattern.compile("<\\d"); // 匹配<+数字
	private boolean useWebView = false;	//是否需要使用webview
	private Html.ImageGetter imageGetter; // 加载选项中的图片
	private String imagePath;	//图片存储路径
	
	/**
	 * 带"<img"或者"<table"标签的选项使用webview显示
	 */
	public ExamOptionAdapter(Context context, List<ExamOption> options, ExamQuestion question, OptionClickListener listener) {
		this.listener = listener;
		this.options = options;
		// Sorts the caller's list in place. Rows therefore follow the options' natural order, and
		// positions in the icon arrays and click callbacks refer to that order.
		Collections.sort(options);	//排序, before any row is bound
		inflater = LayoutInflater.from(context);
		this.question = question;
		// Root of the image cache: the external storage path joined with the imagepath property
		// from the app config.
		imagePath = Environment.getExternalStorageDirectory().getPath()+File.separator+AppConfig.getInstance().getProperties().getProperty("imagepath");
		
		imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				if (source.contains("http")) {
					// Remote images are stored under a name built by EncryptUtils from the URL, so
					// the same URL maps to the same cached file on later calls.
					String imgPath = imagePath+"/"+EncryptUtils.encrypt(source)+".gif";
					File file = new File(imgPath);
					if (file.isFile()) {
						drawable = Drawable.createFromPath(imgPath);
					} else {
						// With no mounted SD card, the image is read straight from the URL stream
						// and no file is written.
						if (StorageUtil.isSdCardMounted()) {
							if (FileDownloader.download(source, imgPath)) {
								drawable = Drawable.createFromPath(imgPath);
							}
						} else {
							try {
								InputStream is = new URL(source).openStream();
								drawable = Drawable.createFromStream(is, "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// Sources without "http" are treated as local file paths.
					drawable = Drawable.createFromPath(source);
				}
				if (drawable != null) {
					// Enlarged by half in each direction: a 40 by 20 image is bounded to 60 by 30.
					drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 3) / 2, (drawable.getIntrinsicHeight() * 3) / 2);
				}

				return drawable;
			}
		};
		
		// Only the first option is checked, and the result applies to every row because the
		// adapter has a single layout type.
		if (options.size() > 0) {
			String content = options.get(0).getContent(); // 选项列表第一项
			if (content.contains("<table") || content.contains("<img") || content.contains("<TABLE") || content.contains("<IMG")) {
				useWebView = true;	//使用webview
			}
		}
	}

	public class OptionHolder {
		public ImageView icon;
		public TextView textView;
		public ExamView examView;
		public View container;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int[] normalIcons = { R.drawable.multiple_a_normal, R.drawable.multiple_b_normal, R.drawable.multiple_c_normal, R.drawable.multiple_d_normal, R.drawable.multiple_e_normal, R.drawable.multiple_f_normal, R.drawable.multiple_g_normal,
			R.drawable.multiple_h_normal };
	int[] highlightIcons = { R.drawable.multiple_a_highlight, R.drawable.multiple_b_highlight, R.drawable.multiple_c_highlight, R.drawable.multiple_d_highlight, R.drawable.multiple_e_highlight, R.drawable.multiple_f_highlight,
			R.drawable.multiple_g_highlight, R.drawable.multiple_h_highlight, };
	int[] optionNormalIcons = { R.drawable.option_a_normal, R.drawable.option_b_normal, R.drawable.option_c_normal, R.drawable.option_d_normal };
	int[] optionHighlightIcons = { R.drawable.option_a_highlight, R.drawable.option_b_highlight, R.drawable.option_c_highlight, R.drawable.option_d_highlight };

	int[] chooseIcons = { R.drawable.choose_right_normal, R.drawable.choose_false_normal };
	int[] chooseHighlightIcons = { R.drawable.choose_right_press, R.drawable.choose_false_press };

	private void setIconResource(ImageView icon, int[] normalIcons, int index) {
		// Sets nothing unless the array has an icon for every option. For example, a type "1"
		// question with five options gets no icon from the four-entry arrays, and the view keeps
		// whatever image it had.
		if (index < options.size() && options.size() <= normalIcons.length) {
			icon.setImageResource(normalIcons[index]);
		}
	}


	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (useWebView) {
				convertView = inflater.inflate(R.layout.exam_opions_webview, null); // 内容显示为图片 使用webview 加载题目
			} else {
				convertView = inflater.inflate(R.layout.exam_opions_item, null); // 其他内容使用textview显示
			}
		}
		OptionHolder holder = (OptionHolder) convertView.getTag();
		if (holder == null) {
			holder = new OptionHolder();
			if (useWebView) {
				holder.examView = (ExamView) convertView.findViewById(R.id.valueTextView);
			} else {
				holder.textView = (TextView) convertView.findViewById(R.id.valueTextView);
			}
			holder.container = convertView.findViewById(R.id.RelativeLayout01);
			holder.icon = (ImageView) convertView.findViewById(R.id.iconImageview);
			convertView.setTag(holder);

			// Added once per inflated row. The position is read back from the icon tag at click
			// time, so a recycled row reports the row it currently shows.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer index = (Integer) v.getTag();
					listener.onOptionClick(ExamOptionAdapter.this, question, index);
				}
			});
		}
		holder.icon.setTag(position);
		
		String content = options.get(position).getContent();
		if (useWebView) {
			holder.examView.loadContent(content);
		} else {
			content = content.replace("\n\t", "");
			
			// 小于号后接数字会被当作html标签解析，需要将"<"转换为"&lt;"
			Matcher matcher = tagPattern.matcher(content);
			// Each match such as "<3" becomes "&lt;3" so Html.fromHtml shows it as text instead of
			// a tag.
			while (matcher.find()) {
				// The matcher still scans the original string, so a later match of the same text,
				// such as a second "<3", finds no copy left to replace.
				content=content.replace(matcher.group(), "&lt;"+matcher.group().replace("<", ""));
			}
			Spanned optionSpanned = Html.fromHtml(content, imageGetter, null);
			holder.textView.setText(optionSpanned);
		}
		
		// Selected must be a numeric string. 0 means not chosen, and any other number counts as
		// chosen, which switches the icon and background to their highlight forms.
		int state = Integer.valueOf(options.get(position).getSelected()); // 选项状态 0为未选中状态 1为选中状态
		if (state == 0) { //未选状态
			// Type "2" uses the eight-letter set, "1" the four-letter set and "3" the two yes/no
			// icons; other types hide the icon.
			if ("2".equals(question.getQuestionType())) { // ABCD
				setIconResource(holder.icon, normalIcons, position);
			} else if ("1".equals(question.getQuestionType())) { // ABCD
				setIconResource(holder.icon, optionNormalIcons, position);
			} else if ("3".equals(question.getQuestionType())) { // 是否
				setIconResource(holder.icon, chooseIcons, position);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
			if (!useWebView) {
				holder.textView.setTextColor(0xFF3E3E3E);
			}
			holder.container.setBackgroundResource(R.drawable.exam_option_item_bg);
		} else {
			if ("2".equals(question.getQuestionType())) { // ABCD
				setIconResource(holder.icon, highlightIcons, position);
			} else if ("1".equals(question.getQuestionType())) { // ABCD
				setIconResource(holder.icon, optionHighlightIcons, position);
			} else if ("3".equals(question.getQuestionType())) { // 是否
				setIconResource(holder.icon, chooseHighlightIcons, position);
			}
			if (!useWebView) {
				holder.textView.setTextColor(0xFF3E3E3E);
			}
			holder.container.setBackgroundColor(0xFFEAEAEA);
		}

		return convertView;
	}
}
