/*
 * Builds one ViewPager page per exam question and keeps each page's options, answer and analysis
 * in step with the owning activity's state. instantiateItem inflates a page whose option list has
 * a header and a footer. bindQuestion then sets the option flags and the topic, and
 * fillQuestionViews fills the answer and analysis panels. While activity.isActive is true, option
 * flags come from activity.selectedAnswers and the panels are hidden; otherwise they come from
 * stored question results and the panels are shown. Option row clicks pass through onItemClick to
 * onOptionClick, which edits selectedAnswers, and setPrimaryItem posts the section title to the
 * handler.
 */
package com.obdera.taizhou.exam.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StorageUtil;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.adapter.ExamOptionAdapter;
import com.obdera.taizhou.exam.adapter.OptionClickListener;
import com.obdera.taizhou.exam.entity.ExamOption;
import com.obdera.taizhou.exam.entity.ExamQuestion;
import com.obdera.taizhou.exam.entity.QuestionInfo;
import com.obdera.taizhou.exam.entity.QuestionResult;
import com.obdera.taizhou.exam.util.ExamUtils;
import com.obdera.taizhou.exam.widget.ExamView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ExamViewPagerAdapter extends PagerAdapter implements OnItemClickListener,
		OptionClickListener {
	/**
	 * Holds the views of one page so the bind methods can reach them without repeated lookups;
	 * answerContainer, resolveContainer and topicLayout each end up holding either the matching
	 * TextView or an ExamView swapped in by the fill methods.
	 */
	class ViewHolder {
		public ListView optionList;
		public TextView topicText;
		public TextView userAnswerText;
		public TextView answerText;
		public TextView resolveText;
		public View answerLayout;
		public View resolveLayout;
		public LinearLayout topicLayout;
		public LinearLayout answerContainer;
		public LinearLayout resolveContainer;
	}

	/**
	 * Page order: position n shows questions.get(n).
	 */
	private ArrayList<ExamQuestion> questions;
	private ExamQuesActivity activity;
	/**
	 * Page last made primary; stays null until setPrimaryItem first runs.
	 */
	private View currentView;
	/**
	 * When true, choosing an option of question type 1 or 3 schedules a move to the next question.
	 */
	public boolean autoNext = true;
	/**
	 * Folder for downloaded HTML images: the external storage path joined with the imagepath
	 * property from AppConfig.
	 */
	private String imageDir;
	private Handler handler;
	private Html.ImageGetter imageGetter;
	/**
	 * Keyed by question id; it must hold an entry for every question, since the title and topic
	 * number are read from it without a null check.
	 */
	private HashMap<String, QuestionInfo> answerMap;

	public ExamViewPagerAdapter(ArrayList<ExamQuestion> questions, ExamQuesActivity activity,
			HashMap<String, QuestionInfo> answerMap, Handler handler) {
		this.questions = questions;
		this.activity = activity;
		this.answerMap = answerMap;
		this.handler = handler;
		imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator
				+ AppConfig.getInstance().getProperties().getProperty("imagepath");
		// Resolves img sources for Html.fromHtml. A source containing "http" is cached as a .gif
		// file named by EncryptUtils.encrypt of the URL. An existing file is loaded directly.
		// Otherwise the image is downloaded first when the SD card is mounted, or read straight
		// from the network stream when it is not. Any other source is taken as a local file path.
		imageGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				if (source.contains("http")) {
					final String fileN = imageDir + "/" + EncryptUtils.encrypt(source) + ".gif";
					final File file = new File(fileN);
					if (file.isFile()) {
						drawable = Drawable.createFromPath(fileN);
					} else {

						if (StorageUtil.isSdCardMounted()) {
							if (FileDownloader.download(source, fileN)) {

								drawable = Drawable.createFromPath(fileN);
							}
						} else {

							try {
								URL url = new URL(source);
								drawable = Drawable.createFromStream(url.openStream(), "");

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					drawable = Drawable.createFromPath(source);
				}
				// Bounds are scaled to 1.5 times the intrinsic size with integer division, so a
				// 41x20 image is drawn at 61x30.
				if (drawable != null) {
					drawable.setBounds(0, 0, 3 * drawable.getIntrinsicWidth() / 2,
							3 * drawable.getIntrinsicHeight() / 2);
				}
				return drawable;
			}
		};
	}

	@Override
	public int getCount() {

		// A null question list yields no pages.
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object handed back by instantiateItem is the page view itself.
		return arg0 == arg1;
	}

	@SuppressLint({ "InflateParams", "CutPasteId" })
	@Override
	public Object instantiateItem(ViewGroup viewPager, int position) {

		// Inflated without a parent; the pager receives the view through addView at the end.
		View view = LayoutInflater.from(activity).inflate(R.layout.homework_exam_viewpager_item, null);
		ListView examListView = (ListView) view.findViewById(R.id.question_opions_list);
		View header = LayoutInflater.from(activity).inflate(R.layout.homework_exam_header_layout,
				null);
		View footer = LayoutInflater.from(activity).inflate(R.layout.homework_exam_footer_layout,
				null);
		// The header takes list position 0, which is why onItemClick subtracts one to get the
		// option index; the footer sits after the last option.
		examListView.addHeaderView(header);
		examListView.addFooterView(footer);
		// When the user starts dragging the option list, the list takes focus and the soft
		// keyboard is hidden using the window token of the focused view; errors are only logged.
		OnScrollListener questionListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					absListView.setFocusable(true);
					absListView.setFocusableInTouchMode(true);
					absListView.requestFocus();
					// 隐藏软键盘
					InputMethodManager imm;
					try {
						if (activity.getCurrentFocus() != null) {
							imm = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(activity.getCurrentFocus()
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		};
		examListView.setOnScrollListener(questionListener);
		// A holder is built only when the page carries no tag, and its option list reports clicks
		// to this adapter's onItemClick.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.optionList = (ListView) view.findViewById(R.id.question_opions_list);
			viewHolder.optionList.setOnItemClickListener(ExamViewPagerAdapter.this);
			viewHolder.topicText = (TextView) view.findViewById(R.id.questionTopicTextView);
			viewHolder.userAnswerText = (TextView) view.findViewById(R.id.userAnswerTextView);
			viewHolder.answerText = (TextView) view.findViewById(R.id.questionanswerTextView);
			viewHolder.resolveText = (TextView) view.findViewById(R.id.questionResolveTextView);

			viewHolder.answerLayout = view.findViewById(R.id.answerLayout);
			viewHolder.resolveLayout = view.findViewById(R.id.resolveLayout);
			viewHolder.topicLayout = (LinearLayout) view.findViewById(R.id.questionTopicLayout);
			viewHolder.answerContainer = (LinearLayout) view.findViewById(R.id.questionanswerLayout);
			viewHolder.resolveContainer = (LinearLayout) view.findViewById(R.id.questionResolveLayout);
			view.setTag(viewHolder);
		}

		final ExamQuestion question = questions.get(position);

		// The question is tagged on the list so onItemClick can recover it from the AdapterView.
		viewHolder.optionList.setTag(question);

		bindQuestion(viewHolder, question);

		// Answering mode hides the answer and analysis panels; review mode shows them.
		if (activity.isActive) {
			fillQuestionViews(viewHolder, question, false);
		} else
			fillQuestionViews(viewHolder, question, true);

		// Inserted at index 0 of the pager's children.
		viewPager.addView(view, 0);
		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * ViewPager may call this repeatedly for the same page, so message PART_CHANGED with the title
	 * can be sent more than once per position. The position tag replaces the ViewHolder tag; the
	 * holder is only read in instantiateItem, before this runs.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		currentView = (View) object;
		currentView.setTag(position);
		// 切换到该条题目时触发事件
		// 发出切换到指定题号的消息
		Message msg = Message.obtain();
		msg.what = ExamQuesActivity.MessageID.PART_CHANGED;
		msg.obj = buildQuestionTitle(position);
		handler.sendMessage(msg);
	}

	/**
	 * Builds the section heading from the question's QuestionInfo: getTotal() turned into a
	 * Chinese numeral by ExamUtils, then "、", then getText(). For example, a total of 2 and the
	 * text "Choice" give the numeral for two followed by "、Choice".
	 */
	private String buildQuestionTitle(int position) {
		String questionId = questions.get(position).getQuestionId();
		QuestionInfo questionInfo = answerMap.get(questionId);

		StringBuilder buffer = new StringBuilder();
		String typeText = ExamUtils.toChineseNumeral(questionInfo.getTotal());
		buffer.append(typeText).append("、").append(questionInfo.getText());
		return buffer.toString();
	}

	public View getCurrentView() {
		return currentView;
	}

	/**
	 * Fills the answer and analysis panels of one page; showPanel only controls visibility, and
	 * the contents are filled either way.
	 */
	private void fillQuestionViews(ViewHolder viewHolder, ExamQuestion question, boolean showPanel) {
		if (showPanel) {
			viewHolder.answerLayout.setVisibility(View.VISIBLE);
			viewHolder.resolveLayout.setVisibility(View.VISIBLE);
		}

		else {
			viewHolder.userAnswerText.setVisibility(View.GONE);
			viewHolder.answerLayout.setVisibility(View.GONE);
			viewHolder.resolveLayout.setVisibility(View.GONE);
		}
		if (question != null) {

			String answer = question.getAnswer();
			// A missing answer, or the literal string "null", is shown as "无".
			if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
				answer = "无";

			}
			// Content with a table or img tag, in all-lower or all-upper case, is shown in an
			// ExamView; anything else becomes Spanned text in answerText, which is put back into
			// the cleared container.
			if ((answer.contains("<table")) || (answer.contains("<img")) || (answer.contains("<TABLE"))
					|| (answer.contains("<IMG"))) {
				ExamView examView = new ExamView(activity);
				examView.loadContent(answer);
				viewHolder.answerContainer.removeAllViews();
				viewHolder.answerContainer.addView(examView);
			} else {

				viewHolder.answerText.setText(Html.fromHtml(answer, imageGetter, null));
				viewHolder.answerContainer.removeAllViews();
				viewHolder.answerContainer.addView(viewHolder.answerText);
				// Null here marks a plain-text answer, so the analysis step below knows not to
				// reuse it.
				answer = null;
			}
			// 没有解析时，图文答案沿用到解析区
			String analysis = question.getAnalysis();
			// Example: analysis "x" shows "x"; no analysis with answer "<img ...>" shows that
			// markup again; no analysis with plain answer "B" shows "无".
			if (!TextUtils.isEmpty(analysis) && !"null".equals(analysis)) {
				answer = analysis;
			} else if (answer == null) {
				answer = "无";
			}
			if ((answer.contains("<table")) || (answer.contains("<img")) || (answer.contains("<TABLE"))
					|| (answer.contains("<IMG"))) {
				ExamView examView = new ExamView(activity);
				examView.loadContent(answer);
				viewHolder.resolveContainer.removeAllViews();
				viewHolder.resolveContainer.addView(examView);
			} else {
				viewHolder.resolveText.setText(Html.fromHtml(answer, imageGetter, null));
				viewHolder.resolveContainer.removeAllViews();
				viewHolder.resolveContainer.addView(viewHolder.resolveText);
			}
		}
	}

	/**
	 * Toggles one option and records the choice in two places: activity.selectedAnswers, a list of
	 * option indexes per question id, and each option's flag, where 3 marks chosen and 0 unchosen.
	 * Indexes outside the option list are ignored, such as -1 from the header row or the footer's
	 * index. Nothing changes unless the activity is in answering mode.
	 */
	@Override
	public void onOptionClick(ExamOptionAdapter optionAdapter, ExamQuestion question, int option) {

		if ((option < 0) || (option >= question.getOptions().size()))
			return;
		// 选择选项时，只有在答题时有效
		if (activity.isActive) {

			// 当前已经有选择的答案
			if (activity.selectedAnswers.get(question.getQuestionId()) != null) {
				// 该项已经选中，删除
				if (activity.selectedAnswers.get(question.getQuestionId()).contains(option)) {
					// Integer.valueOf makes the list remove by value; remove(int) would remove the
					// element at that index instead.
					activity.selectedAnswers.get(question.getQuestionId()).remove(Integer.valueOf(option));
					question.getOptions().get(option).setSelected(0);
					// 结果为空，从答案项里面移除
					if (activity.selectedAnswers.get(question.getQuestionId()).isEmpty()) {
						// Dropping the empty list keeps an unanswered question out of the map, so
						// the next click takes the new-list branch.
						activity.selectedAnswers.remove(question.getQuestionId());
					}
				} else {
					// 单选或者判断，替换已有选择
					if ("1".equals(question.getQuestionType())
							|| "3".equals(question.getQuestionType())) {
						// For types 1 and 3, the first stored index is unflagged and the list
						// cleared before the new index is added, so after this step the list holds
						// only the new choice; other types accumulate choices.
						if (!activity.selectedAnswers.get(question.getQuestionId()).isEmpty()) {
							question.getOptions()
									.get(activity.selectedAnswers.get(question.getQuestionId()).get(0))
									.setSelected(0);
							activity.selectedAnswers.get(question.getQuestionId()).clear();
						}

					}
					activity.selectedAnswers.get(question.getQuestionId()).add(option);
					question.getOptions().get(option).setSelected(3);
				}
			} else {
				ArrayList<Integer> arrayList = new ArrayList<Integer>();
				arrayList.add(option);
				activity.selectedAnswers.put(question.getQuestionId(), arrayList);
				question.getOptions().get(option).setSelected(3);
			}
			// Redraws the option rows with the new flags.
			optionAdapter.notifyDataSetChanged();
			// 是单选、判断且自动跳转下
			if (autoNext) {
				// The flag check skips auto-advance when this click just removed the option;
				// message 1 is posted to autoNextHandler after 300 ms.
				if ((question.getOptions().get(option).getSelected() != 0)
						&& ("1".equals(question.getQuestionType()) || ("3"
								.equals(question.getQuestionType())))) {
					activity.autoNextHandler.sendEmptyMessageDelayed(1, 300);
				}
			}

		}
	}

	/**
	 * Prepares a page's options and topic. In answering mode, each option's flag is 3 when its
	 * index is in selectedAnswers for this question and 0 otherwise. In review mode, the
	 * question's position in activity.doneQuestionIds picks the QuestionResult at the same
	 * position in activity.questionResults, so those two lists must stay parallel. A question not
	 * found there keeps its current option flags and a hidden user-answer label.
	 */
	public void bindQuestion(ViewHolder holder, ExamQuestion question) {
		holder.userAnswerText.setVisibility(View.GONE);
		QuestionInfo questionInfo = answerMap.get(question.getQuestionId());
		ArrayList<ExamOption> options = question.getOptions();
		if (activity.isActive) {
			// 将用户答案填写到选项对象
			for (int i = 0; i < options.size(); i++) {
				ExamOption examOption = options.get(i);
				if (activity.selectedAnswers.get(question.getQuestionId()) != null) {
					if (activity.selectedAnswers.get(question.getQuestionId()).contains(i)) {
						examOption.setSelected(3);
					} else {
						examOption.setSelected(0);
					}
				} else {
					examOption.setSelected(0);
				}
			}
		} else {
			int idx = activity.doneQuestionIds.indexOf(question.getQuestionId());
			if (idx >= 0) {

				QuestionResult result = activity.questionResults.get(idx);
				// Example: a right answer of "AC" flags the options valued "A" and "C" and clears
				// the rest.
				for (int i = 0; i < options.size(); i++) {
					ExamOption examOption = options.get(i);
					// Options whose getQuesValue() occurs in getRightAnswer() are marked, by
					// substring test.
					if (result.getRightAnswer().contains(examOption.getQuesValue())) {
						examOption.setSelected(3);
					} else
						examOption.setSelected(0);
				}
				holder.userAnswerText.setVisibility(View.VISIBLE);
				// getRightFlag() of 1 shows correct, 0 shows partly correct or wrong, and any other
				// value hides the label.
				if (result.getRightFlag() == 1) {
					holder.userAnswerText.setText("回答正确");
					holder.userAnswerText.setTextColor(0xFF36791A);
				} else {
					if (result.getRightFlag() == 0) {

						float answer;
						try {
							// The score this answer got: a positive value means partly correct;
							// zero or unparsable means wrong.
							answer = Float.valueOf(result.getScore());
						} catch (Exception e) {
							e.printStackTrace();
							answer = 0;
						}
						// For example, a score of "1.5" gives the partly correct label, while "0"
						// or "abc" gives the wrong label.
						if (answer > 0) {
							holder.userAnswerText.setText("回答部分正确");
							holder.userAnswerText.setTextColor(0xFFE0431C);
						} else {
							holder.userAnswerText.setText("回答错误");
							holder.userAnswerText.setTextColor(0xFFE0431C);
						}

					} else {
						holder.userAnswerText.setVisibility(View.GONE);
					}
				}
			}

		}
		// A fresh option adapter is made on each bind, with this adapter as its click listener.
		ExamOptionAdapter optionAdapter = new ExamOptionAdapter(activity, options, question, this);
		holder.optionList.setVisibility(View.VISIBLE);
		holder.optionList.setAdapter(optionAdapter);

		if (question.getContent() != null) {
			try {
				// The topic is prefixed with the question number from QuestionInfo.getCurrent(),
				// so 5 and "Which ..." give "5.Which ..."; the text is set on topicText even when
				// an ExamView is shown in its place.
				String question_content = questionInfo.getCurrent() + "." + question.getContent();
				holder.topicText.setText(Html.fromHtml(question_content.trim(), imageGetter, null));
				if ((question_content.contains("<table")) || (question_content.contains("<img"))
						|| (question_content.contains("<TABLE")) || (question_content.contains("<IMG"))) {
					ExamView examView = new ExamView(activity);
					examView.loadContent(question_content.trim());
					holder.topicLayout.removeAllViews();
					holder.topicLayout.addView(examView);
				} else {
					holder.topicLayout.removeAllViews();
					holder.topicLayout.addView(holder.topicText);
				}
			} catch (Exception e) {
				// On any failure the numbered topic is still set as Spanned text, but the topic
				// layout's children are left as they were.
				e.printStackTrace();
				holder.topicText.setText(Html.fromHtml(
						(questionInfo.getCurrent() + "." + question.getContent().trim()), imageGetter, null));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
		// The question comes from the list's tag set in instantiateItem. Because a header and
		// footer were added, the list's adapter is a HeaderViewListAdapter wrapping the
		// ExamOptionAdapter. With two options, positions 1 and 2 map to options 0 and 1, while the
		// header (0) and footer (3) map to -1 and 2 and are rejected by onOptionClick.
		ExamQuestion question = (ExamQuestion) adapterView.getTag();
		if (question != null) {
			int option = position - 1;
			try {
				HeaderViewListAdapter header = (HeaderViewListAdapter) adapterView.getAdapter();
				ExamOptionAdapter optionAdapter = (ExamOptionAdapter) header.getWrappedAdapter();
				onOptionClick(optionAdapter, question, option);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
