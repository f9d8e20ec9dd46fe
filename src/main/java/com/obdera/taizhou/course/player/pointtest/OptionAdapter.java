/*
 * Shows each answer option of one question as a list row, either as HTML in a TextView or, when
 * the first option holds a table or image tag, as content loaded into an ExamView. The constructor
 * fixes that mode once and builds an Html.ImageGetter for images in the option HTML. getView binds
 * the text, an icon picked from the question type, and colours from the option's selected flag.
 * Taps on an icon reach the OptionClickListener with this adapter, the question and the row
 * position.
 */
package com.obdera.taizhou.course.player.pointtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StorageUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.widget.ExamView;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 考试选项适配器
 * 
 */
public class OptionAdapter extends BaseAdapter {

	/** 选项列表 **/
	private List<OptionItem> options;
	/** 加载布局的装置器 **/
	private LayoutInflater inflater;
	/**图片保存的本地路径**/
	private String imageDir;
	/**选项点击监听事件**/
	private OptionClickListener clickListener;

	/** 当前要显示的题目对象 **/
	private QuestionItem question;


	/**
	 * @param context
	 *            上下文对象
	 * @param options
	 *            选项列表
	 * @param question
	 *            要显示的题目
	 */
	public OptionAdapter(Context context, List<OptionItem> options,
			QuestionItem question,OptionClickListener clickListener) {
		this.clickListener = clickListener;
		this.options = options;
		this.inflater = LayoutInflater.from(context);
		this.question = question;

		// Remote images are cached under external storage, in the directory named by the
		// "imagepath" config property.
		imageDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator
				+ AppConfig.getInstance().getProperties().getProperty("imagepath");

		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				// A source containing "http" is treated as remote; anything else is decoded as a
				// local file path. A remote image is stored as EncryptUtils.encrypt of the URL
				// plus ".gif", and an existing file of that name is used without downloading.
				if(source.contains("http")){
					//网络图片：先读本地缓存，可用时下载到本地，否则直接读取网络流
					String imagesavepath = imageDir
							+ "/"
							+ EncryptUtils.encrypt(source)
							+ ".gif";
					File imagefile = new File(imagesavepath);
					if (imagefile.isFile()) {
						drawable = Drawable.createFromPath(imagesavepath);
					} else {
						if (StorageUtil.isSdCardMounted()) {
							// A failed download leaves the drawable null; nothing is retried.
							boolean succ = FileDownloader.download(source, imagesavepath);
							if(succ){
								drawable = Drawable.createFromPath(imagesavepath);
							}
						} else {
							// Without mounted storage the image is decoded straight from the URL
							// stream and not cached.
							try {
								drawable = Drawable.createFromStream(
										new URL(source).openStream(), "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}else{
					drawable = Drawable.createFromPath(source);
				}
				// Images are drawn at 1.5 times their intrinsic size in integer maths, e.g. 41x20
				// becomes 61x30.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*3/2,
							drawable.getIntrinsicHeight()*3/2);
				return drawable;
			}
		};
		//判断是否为WebView显示选项
		if(options.size()>0){
			String value = options.get(0).getValue();
			if(value.contains("<table")||value.contains("<img")||value.contains("<TABLE")||value.contains("<IMG")){
				useWebView = true;
			}
			
		}
	}
	/**
	 * Field initializers run before the constructor body, so this false default does not undo the
	 * true set there.
	 */
	private boolean useWebView = false;
	
	private Pattern tagPattern = Pattern.compile("<\\d"); // 小于号后接数字，需转义
	private Html.ImageGetter imageGetter;


	/*
	 * get the option list count
	 */
	@Override
	public int getCount() {
		return options.size();
	}

	/*
	 * get the current position data
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OptionItem.
		return position;
	}

	/*
	 * get the current position id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * get the current position view
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// useWebView never changes after construction, so a recycled convertView always has the
		// matching layout.
		if (convertView == null) {
			if(useWebView){
				convertView = inflater.inflate(R.layout.exam_opions_webview, null);
			}else{
				convertView = inflater.inflate(R.layout.exam_opions_item, null);
			}
			
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only one of textView and examView is set, according to useWebView; the other stays null.
		if (holder == null) {
			holder = new ViewHolder();
			if(useWebView){
				holder.examView = (ExamView) convertView.findViewById(R.id.valueTextView);
			}else{
				holder.textView = (TextView) convertView.findViewById(R.id.valueTextView);
			}
			holder.layout = convertView.findViewById(R.id.RelativeLayout01);
			holder.icon = (ImageView) convertView.findViewById(R.id.iconImageview);
			
			convertView.setTag(holder);

			// The listener is made once per holder, so it reads the row from the icon's tag, which
			// is refreshed on every bind.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					clickListener.onOptionClick(OptionAdapter.this, question, position);
				}
			});
		}

		holder.icon.setTag(position);
		// Row text is the option label, a dot, then the value, e.g. "A.Yes".
		String optionValue = options.get(position).getOption()+"."+options.get(position).getValue();
		if(useWebView){
			holder.examView.loadContent(optionValue);
		}else{
			optionValue = optionValue.replace("\n\t", "");
			// "A.x<5" becomes "A.x&lt;5", so Html.fromHtml shows the pair as text; each replace
			// covers every copy of the match.
			Matcher match =  tagPattern.matcher(optionValue);
			while(match.find()){
				optionValue = optionValue.replace(match.group(),"&lt;"+match.group().replace("<", "")); 
			}
			holder.textView.setText(Html.fromHtml(optionValue, imageGetter, null));
		}
		

		// A selected value of 0 draws the unchecked state, any other value the checked one; type 2
		// uses the exam_icon_* images, other types the *_single ones.
		if (Integer.valueOf(options.get(position).getSelected()) == 0) {
			if (question.getType() == 2) {
				holder.icon.setImageResource(R.drawable.exam_icon_uncheckd);
			} else {
				holder.icon.setImageResource(R.drawable.exam_icon_uncheckd_single);
			}
			if(!useWebView){
				holder.textView.setTextColor(0xff3e3e3e);
			}
			holder.layout.setBackgroundResource(R.drawable.exam_option_item_bg);
		} else {
			if (question.getType() == 2) {
				holder.icon.setImageResource(R.drawable.exam_icon_checked);
			} else {
				holder.icon.setImageResource(R.drawable.exam_icon_checked_single);
			}
			if(!useWebView){
				holder.textView.setTextColor(0xff0078c4);
			}
			holder.layout.setBackgroundColor(0xffeaeaea);
		}
		return convertView;
	}

	/**
	 * holder class
	 * 
	 */
	public class ViewHolder {
		public TextView textView;
		public ImageView icon;
		public View layout;
		public ExamView examView ;
	}
}
