/*
 * Runs an in-player quiz overlay: it inflates one root view into a host layout, renders the
 * question at currentIndex, records the user's option picks, and on Post switches from answering
 * to review mode and submits. Clicks from the option list and from the buttons all come back to
 * this one object, which routes them through onItemClick, onOptionClick and onClick. Rendering
 * goes through showQuestion, which calls bindQuestion and then bindAnswer, and both read the
 * shared answering flag, selectedOptions and the scored results. init must be called before Post,
 * since submission goes through the submitter it stores. A one-second timer runs only while
 * answering is true.
 */
package com.obdera.taizhou.course.player.pointtest;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.StorageUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.widget.ExamView;
import com.obdera.taizhou.course.player.utils.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PointTestController implements OnClickListener,
        OnItemClickListener, OptionClickListener {
    /**
     * Host container; set by show and used by dismiss to remove rootView.
     */
    private ViewGroup parentLayout;
    /**
     * Set true by show and false by dismiss; this class changes it nowhere else.
     */
    public boolean showing;
    /**
     * Inflated once by getRootView and kept, so later shows reuse the same views along with their
     * current state.
     */
    private View rootView;
    /**
     * Receives close and replay events; may be null, and each callback site checks for that.
     */
    public PointTestListener listener;
    /**
     * Cached view lookups, also stored as rootView's tag, which is how getRootView tells whether
     * setup has already run.
     */
    private PointTestViewHolder viewHolder;
    /**
     * Handed to each ExamView the bind methods create for rich HTML; this class never assigns it.
     */
    ExamView.ExamTouchListener touchListener;
    // 上下文
    private Activity activity;
    // 问题列表
    private ArrayList<String> questionKeys;
    // 问题MAP
    private HashMap<String, QuestionItem> questionMap = new HashMap<String, QuestionItem>();
    // 当前的位置
    private int currentIndex;
    /**
     * Resolves img sources for Html.fromHtml; built in the constructor.
     */
    private Html.ImageGetter imageGetter;
    /**
     * The question now on screen; onItemClick reads it to know which question a tapped row belongs
     * to.
     */
    private QuestionItem currentQuestion;
    /**
     * Cache directory for question images: the external storage root plus the imagepath property.
     */
    private String imageDir;
    private String paperName;
    /**
     * True while the user picks options; Post sets it false, which switches binding to review
     * mode, makes onOptionClick ignore taps and ends the timer chain.
     */
    private boolean answering = true;
    /**
     * Stored by init; Post submits through it.
     */
    PointTestManager submitter;
    /**
     * Question key to chosen option indices in that question's options list. A list is removed
     * once emptied, so size() counts answered questions. onOptionClick keys by getGroupId while
     * bindQuestion and collectResults key by questionKeys entries, so each question's group id
     * must equal its key.
     */
    public HashMap<String, ArrayList<Integer>> selectedOptions = new HashMap<String, ArrayList<Integer>>();
    /**
     * Index-aligned with results: resultKeys.get(n) is the key of results.get(n), which is how
     * bindQuestion finds a question's result.
     */
    private ArrayList<String> resultKeys = new ArrayList<String>();
    private ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
    private ArrayList<QuestionResult> savedResults = new ArrayList<QuestionResult>();
    /**
     * Stored by init and sent along with the answers on Post.
     */
    private PaperInfo paperInfo;

    @SuppressWarnings("static-access")
    public PointTestController(Activity ctx, ArrayList<String> questionKeys,
                               HashMap<String, QuestionItem> questionMap, String paperName) {
        super();
        this.questionKeys = questionKeys;
        this.activity = ctx;
        this.questionMap = questionMap;
        this.paperName = paperName;
        this.imageDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + AppConfig.getInstance().getProperties().getProperty(
                "imagepath");
        // For http URLs it loads a cached copy if present, else downloads to the cache when the SD
        // card is mounted, else reads the network stream directly; any other source is treated as
        // a local file path.
        this.imageGetter = new ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                Drawable drawable = null;
                if (url.contains("http")) {
                    // The cache file name is EncryptUtils.encrypt of the URL with a .gif suffix,
                    // under imageDir.
                    String imageName = imageDir
                            + "/"
                            + EncryptUtils.encrypt(url)
                            + ".gif";
                    File imageFile = new File(imageName);
                    if (imageFile.isFile()) {
                        drawable = Drawable.createFromPath(imageName);
                    } else if (StorageUtil.isSdCardMounted()) {
                        // 联网下载图片并保存
                        boolean isdownload = FileDownloader.download(url,
                                imageName);
                        // If the download fails, drawable stays null and null is returned.
                        if (isdownload) {
                            drawable = Drawable
                                    .createFromPath(imageName);
                        }
                    } else {
                        // 直接加载网络图片
                        try {
                            URL loadUrl = new URL(url);
                            InputStream is = loadUrl.openStream();
                            drawable = Drawable.createFromStream(is, "");
                        } catch (Exception e) {
                            // On a malformed URL or a read error the getter returns null.
                            e.printStackTrace();
                            return drawable;
                        }
                    }
                } else {
                    // createFromPath returns null if the file cannot be decoded.
                    drawable = Drawable.createFromPath(url);
                }
                if (drawable != null) {
                    // Images are drawn at 1.5 times their intrinsic size, rounded down by integer
                    // division: a 40x25 image gets bounds 60x37.
                    drawable.setBounds(0, 0,
                            3 * drawable.getIntrinsicWidth() / 2,
                            3 * drawable.getIntrinsicHeight() / 2);
                }
                return drawable;
            }
        };
    }

    // 初始化数据
    public void init(PointTestManager submitter, PaperInfo info) {
        // Must run before the Post button is used, since Post calls submitter.submitResult.
        this.submitter = submitter;
        this.paperInfo = info;
    }

    public void setListener(PointTestListener listener) {
        this.listener = listener;
    }

    // 初始化根视图
    private View getRootView() {
        // Inflation, header, footer and listeners are set up only on the first call; later calls
        // reuse rootView.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(
                    R.layout.player_pointtest_layout,
                    null);
            // 初始化题目信息的header和footer
            ListView lv1 = (ListView) rootView
                    .findViewById(R.id.question_opions_list);
            View header = LayoutInflater.from(activity).inflate(
                    R.layout.exam_header_layout,
                    null);
            View footer = LayoutInflater.from(activity).inflate(
                    R.layout.exam_footer_layout,
                    null);
            // The header shifts every option row down one position, which onItemClick undoes by
            // subtracting 1.
            lv1.addHeaderView(header);
            lv1.addFooterView(footer);

            lv1.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                    // When the user starts dragging the list, the list takes focus and the soft
                    // keyboard is hidden; any failure there is only logged.
                    if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        view.setFocusable(true);
                        view.setFocusableInTouchMode(true);
                        view.requestFocus();
                        try {
                            // The window token comes from the focused view, so nothing is hidden
                            // when no view has focus.
                            if (activity.getCurrentFocus() != null) {
                                InputMethodManager imm = (InputMethodManager) activity
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(activity
                                                .getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });

            rootView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming down and move events keeps touches on the overlay from reaching
                    // views beneath it; other actions return false.
                    boolean flag = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            flag = true;
                            break;
                    }
                    return flag;
                }
            });
        }
        // After first setup the tag holds the holder, so createViewHolder and initTimer run once
        // per rootView.
        viewHolder = (PointTestViewHolder) rootView.getTag();
        if (viewHolder == null) {
            viewHolder = createViewHolder();
            initTimer();
        }
        // Each call re-renders the question at currentIndex, so showing again after dismiss
        // returns to where the user left off.
        showQuestion(viewHolder);
        return rootView;
    }

    private void showQuestion(PointTestViewHolder holder) {
        // Needs a non-empty questionKeys and currentIndex within range; Previous and Next keep it
        // there.
        String groupID = questionKeys.get(currentIndex);
        currentQuestion = questionMap.get(groupID);
        bindQuestion(holder, groupID, currentQuestion);
        // Answers and explanations stay hidden while answering and appear in review mode.
        if (answering) {
            bindAnswer(holder, currentQuestion, false);
        } else {
            bindAnswer(holder, currentQuestion, true);
        }
    }

    /**
     * 初始化视图单元
     *
     * @return
     */
    private PointTestViewHolder createViewHolder() {
        PointTestViewHolder holder = new PointTestViewHolder();
        holder.optionsList = (ListView) rootView
                .findViewById(R.id.question_opions_list);
        holder.paperPartName = (TextView) rootView
                .findViewById(R.id.paperPartNameTextView);
        // 试题内容
        holder.questionTopic = (TextView) rootView
                .findViewById(R.id.questionTopicTextView);
        // 父级试题内容
        holder.parentQuestionTopic = (TextView) rootView
                .findViewById(R.id.parentQuestionTopicTextView);
        // 输入答案的控件
        holder.inputAnswer = (EditText) rootView
                .findViewById(R.id.inputAnswerEditText);
        holder.userAnswer = (TextView) rootView
                .findViewById(R.id.userAnswerTextView);
        holder.questionAnswer = (TextView) rootView
                .findViewById(R.id.questionanswerTextView);
        holder.questionResolve = (TextView) rootView
                .findViewById(R.id.questionResolveTextView);
        holder.answerLayout = rootView.findViewById(R.id.answerLayout);
        holder.resolveLayout = rootView.findViewById(R.id.resolveLayout);
        holder.autoNextLayout = rootView
                .findViewById(R.id.autoNextLinearLayout);
        holder.parentQuestionTopicLayout = (LinearLayout) rootView
                .findViewById(R.id.parentQuestionTopicLayout);
        holder.questionTopicLayout = (LinearLayout) rootView
                .findViewById(R.id.questionTopicLayout);
        holder.questionAnswerLayout = (LinearLayout) rootView
                .findViewById(R.id.questionanswerLayout);
        holder.questionResolveLayout = (LinearLayout) rootView
                .findViewById(R.id.questionResolveLayout);
        holder.showParentTitleButton = (Button) rootView
                .findViewById(R.id.showParentTitle);
        // The parent-topic toggle starts hidden; bindQuestion shows it only for questions that
        // have a parent topic.
        holder.showParentTitleButton.setVisibility(View.GONE);
        holder.showParentTitleButton.setOnClickListener(this);
        // Each clickable control routes to this controller's onItemClick or onClick, which branch
        // on the view id.
        holder.optionsList.setOnItemClickListener(this);
        holder.rightButton = (Button) rootView.findViewById(R.id.rightButton);
        holder.rightButton.setOnClickListener(this);
        ViewUtil.expandTouchArea(holder.rightButton, 20, 20, 80, 80);
        holder.scoreLayout = (LinearLayout) rootView
                .findViewById(R.id.scoreLayout);
        holder.scoreLayout.setVisibility(View.GONE);
        holder.inputAnswer.setVisibility(View.GONE);
        holder.helpLayout = (LinearLayout) rootView
                .findViewById(R.id.helpLayout);
        holder.scoreSeekBar = (SeekBar) rootView
                .findViewById(R.id.scoreSeekBar);
        holder.userLayout = rootView.findViewById(R.id.userLayout);
        holder.userScore = (TextView) rootView
                .findViewById(R.id.userScoreTextView);
        holder.userShortAnswer = (TextView) rootView
                .findViewById(R.id.userShortAnswerTextView);
        holder.questionScore = (TextView) rootView
                .findViewById(R.id.questionScoreTextView);
        // All three callbacks are empty, so dragging the seek bar changes no state here.
        holder.scoreSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }
                });
        holder.showParentTitleButton.setTag(holder);
        holder.recordPaperPartName = (TextView) rootView
                .findViewById(R.id.recordPaperPartNameTextView);
        holder.countText = (TextView) rootView
                .findViewById(R.id.countTextView);
        holder.timeText = (TextView) rootView.findViewById(R.id.timeTextView);
        holder.titleBarText = (TextView) rootView
                .findViewById(R.id.titlebarTextView);
        holder.previousButton = rootView.findViewById(R.id.Button_previous);
        holder.nextButton = rootView.findViewById(R.id.Button_next);
        holder.postButton = rootView.findViewById(R.id.Button_post);
        holder.redoButton = rootView.findViewById(R.id.Button_redo);
        holder.continueButton = rootView.findViewById(R.id.Button_continue);
        // Redo and Continue stay hidden until Post, which shows them and hides itself.
        holder.redoButton.setVisibility(View.GONE);
        holder.continueButton.setVisibility(View.GONE);
        holder.previousButton.setOnClickListener(this);
        holder.nextButton.setOnClickListener(this);
        holder.postButton.setOnClickListener(this);
        holder.redoButton.setOnClickListener(this);
        holder.continueButton.setOnClickListener(this);
        // Storing the holder as the tag marks setup as done for later getRootView calls.
        rootView.setTag(holder);
        return holder;
    }

    /**
     * 展现控制器界面
     */
    public void show(ViewGroup layout) {
        this.parentLayout = layout;
        // A listener, even an empty one, makes the container clickable, so taps on it are consumed
        // instead of passing to views behind it.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Building the root view also renders the current question, so the view is filled before
        // it is added.
        layout.addView(getRootView());
        showing = true;
    }

    /**
     * 移除控制器界面
     */
    public void dismiss() {
        // rootView is only built inside show, after parentLayout is set, so parentLayout is
        // non-null whenever this branch runs.
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }
        showing = false;
    }

    public void bindQuestion(PointTestViewHolder holder, String groupID,
                             QuestionItem question) {
        // The counter shows answered over total: with 3 of 10 questions answered it reads 3/10.
        holder.countText.setText(selectedOptions.size() + "/"
                + questionKeys.size());
        holder.userAnswer.setVisibility(View.GONE);
        // 材料题
        if (question.getType() != 5) {
            String parentId = question.getParentId();
            String parentTopic = question.getParentTopic();
            // The parent section is shown only when both the parent id and the parent topic are
            // present.
            if (parentId == null || parentTopic == null) {
                holder.parentQuestionTopicLayout.setVisibility(View.GONE);
                holder.showParentTitleButton.setVisibility(View.GONE);
            } else {
                // Topics containing a table or image tag, in all-lower or all-upper case, go to an
                // ExamView; other HTML goes to the TextView through Html.fromHtml. The container
                // is cleared first because the previous question may have left the other kind of
                // view in it.
                if (parentTopic.contains("<table")
                        || parentTopic.contains("<img")
                        || parentTopic.contains("<TABLE")
                        || parentTopic.contains("<IMG")) {
                    ExamView parentTopicView = new ExamView(activity);
                    parentTopicView.setOnExamViewTouchEvent(touchListener);
                    // Numbering starts at 1: currentIndex 0 shows as "1." before the topic.
                    parentTopicView.loadParent((currentIndex + 1) + "."
                            + parentTopic);
                    holder.parentQuestionTopicLayout.removeAllViews();
                    holder.parentQuestionTopicLayout.addView(parentTopicView);
                } else {
                    holder.parentQuestionTopic.setText(Html.fromHtml((currentIndex + 1)
                            + "." + parentTopic, imageGetter, null));
                    holder.parentQuestionTopicLayout.removeAllViews();
                    holder.parentQuestionTopicLayout
                            .addView(holder.parentQuestionTopic);
                }
                holder.parentQuestionTopicLayout.setVisibility(View.VISIBLE);
                holder.showParentTitleButton.setVisibility(View.VISIBLE);
            }
            // 简答信息
            if (question.getType() == 4) {
                // Short-answer questions get an adapter over an empty list, so no option rows
                // show, and the user layout is made visible.
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswer.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);
                ArrayList<OptionItem> options = new ArrayList<OptionItem>();
                OptionAdapter adapter = new OptionAdapter(activity, options,
                        question, this);
                holder.optionsList.setAdapter(adapter);
            } else {
                @SuppressWarnings("unchecked")
                ArrayList<OptionItem> options = (ArrayList<OptionItem>) question
                        .getOptions();
                // While answering, each option's state is rebuilt from selectedOptions, 3 for a
                // chosen index and 0 otherwise; the OptionItem objects live on in questionMap
                // between visits and would otherwise keep the last state set on them.
                if (answering) {
                    for (int i = 0; i < options.size(); i++) {
                        OptionItem item = options.get(i);
                        if (selectedOptions.get(groupID) != null) {
                            if (selectedOptions.get(groupID).contains(i)) {
                                // 选中
                                item.setState(3);
                            } else {
                                item.setState(0);
                            }
                        } else {
                            item.setState(0);
                        }
                    }
                } else {
                    // In review mode the result is looked up through resultKeys; if the question
                    // has none, option states are left as they were.
                    int resultIndex = resultKeys.indexOf(groupID);
                    if (resultIndex >= 0) {
                        QuestionResult result = results.get(resultIndex);
                        for (int i = 0; i < options.size(); i++) {
                            OptionItem item = options.get(i);
                            // An option is marked when its value occurs in the correct-answer
                            // text, a substring check: with correct answer A,C, options A and C
                            // are marked.
                            if (result.getCorrectAnswer().contains(
                                    item.getValue())) {
                                // 选中
                                item.setState(3);
                            } else {
                                item.setState(0);
                            }
                        }
                        holder.userAnswer.setVisibility(View.VISIBLE);
                        // Type 1 shows answered correctly. Type 0 shows partly correct when its
                        // content parses to a positive number and wrong otherwise, including when
                        // parsing fails; a wrong answer from collectResults carries content "0",
                        // so it reads wrong. Any other type fills the short-answer and score
                        // fields and hides the verdict line.
                        if (result.getType() == 1) {
                            holder.userAnswer.setText("回答正确");
                            holder.userAnswer.setTextColor(0xFF36791A);
                        } else {
                            if (result.getType() == 0) {
                                float content = 0;
                                try {
                                    content = Float.valueOf(result.getContent());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (content > 0) {
                                    holder.userAnswer.setText("回答部分正确");
                                    holder.userAnswer.setTextColor(0xFFE0431C);
                                } else {
                                    holder.userAnswer.setText("回答错误");
                                    holder.userAnswer.setTextColor(0xFFE0431C);
                                }
                            } else {
                                if (result.getCorrectAnswer() != null) {
                                    holder.userShortAnswer.setText(result
                                            .getCorrectAnswer());
                                    holder.userScore.setText(result.getContent()
                                            + "分");
                                }
                                holder.userAnswer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // These panels are hidden for every non-short-answer question in both modes.
                holder.userLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswer.setVisibility(View.GONE);
                OptionAdapter adapter = new OptionAdapter(activity, options,
                        question, this);
                holder.optionsList.setAdapter(adapter);
            }
            holder.paperPartName.setText(question.getTitle());
            // The section label shows the type name in brackets: type 2 gives (多项选择题).
            holder.recordPaperPartName.setText("("
                    + getTypeName(question.getType()) + ")");
        }
        // The auto-next row appears only while answering single-choice (1) or true/false (3)
        // questions.
        if (answering) {
            // 单选题与判断题
            if (question.getType() == 1 || question.getType() == 3) {
                holder.autoNextLayout.setVisibility(View.VISIBLE);
            } else {
                holder.autoNextLayout.setVisibility(View.GONE);
            }
        } else {
            holder.autoNextLayout.setVisibility(View.GONE);
        }

    }

    private void bindAnswer(PointTestViewHolder holder, QuestionItem question,
                            boolean show) {
        // show is true only in review mode; hiding also clears the verdict line that review-mode
        // bindQuestion may have shown.
        if (show) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userAnswer.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }
        if (question != null) {
            String content = question.getContent();
            // Empty content or the literal text null becomes 无 (none).
            if (TextUtils.isEmpty(content) || "null".equals(content)) {
                content = "无";
            }
            // Same routing as the parent topic: table or image tags go to an ExamView, the rest to
            // the TextView.
            if (content.contains("<table") || content.contains("<img")
                    || content.contains("<TABLE") || content.contains("<IMG")) {
                ExamView contentView = new ExamView(activity);
                contentView.setOnExamViewTouchEvent(touchListener);
                contentView.loadContent(content);
                holder.questionAnswerLayout.removeAllViews();
                holder.questionAnswerLayout.addView(contentView);
            } else {
                holder.questionAnswer.setText(Html.fromHtml((content), imageGetter,
                        null));
                holder.questionAnswerLayout.removeAllViews();
                holder.questionAnswerLayout.addView(holder.questionAnswer);
                // Clearing content after plain rendering makes the resolve fallback below 无; when
                // content was rich and went to an ExamView, an empty resolve reuses that content
                // instead.
                content = null;
            }
            String resolve = question.getResolve();
            if (TextUtils.isEmpty(resolve) || "null".equals(resolve)) {
                // With image content and an empty resolve, the resolve takes the content and is
                // drawn in a second ExamView; with plain content abc and an empty resolve it
                // becomes 无.
                resolve = content == null ? "无" : content;
            }
            if (resolve.contains("<table") || resolve.contains("<img")
                    || resolve.contains("<TABLE") || resolve.contains("<IMG")) {
                ExamView resolveView = new ExamView(activity);
                resolveView.setOnExamViewTouchEvent(touchListener);
                resolveView.loadContent(resolve);
                holder.questionResolveLayout.removeAllViews();
                holder.questionResolveLayout.addView(resolveView);
            } else {
                holder.questionResolve.setText(Html.fromHtml((resolve),
                        imageGetter, null));
                holder.questionResolveLayout.removeAllViews();
                holder.questionResolveLayout.addView(holder.questionResolve);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Copied to a local so the null check and the call use the same question.
        QuestionItem currentQuestion = this.currentQuestion;
        if (currentQuestion != null) {
            try {
                // With header and footer views, the list's adapter is a HeaderViewListAdapter
                // wrapping the OptionAdapter; a failed cast is caught and logged.
                HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) parent
                        .getAdapter();
                // Row n maps to option n-1; header and footer taps give -1 and options.size(),
                // which the range check in onOptionClick drops.
                onOptionClick((OptionAdapter) hAdapter.getWrappedAdapter(), currentQuestion,
                        position - 1); // 因为有个头head
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOptionClick(OptionAdapter optionAdapter, QuestionItem question,
                              int i) {
        // Out-of-range indices and all taps after Post are ignored.
        if (i >= 0 && i < question.getOptions().size() && answering) {
            if (selectedOptions.get(question.getGroupId()) != null) {
                // Tapping an option that is already chosen unchooses it.
                if (selectedOptions.get(question.getGroupId()).contains(i)) {
                    // 选中
                    selectedOptions.get(question.getGroupId()).remove(Integer.valueOf(i));
                    question.getOptions().get(i)
                            .setState(0);
                    // Emptied lists are dropped so selectedOptions.size() counts only answered
                    // questions.
                    if (selectedOptions.get(question.getGroupId())
                            .isEmpty()) {
                        selectedOptions.remove(question.getGroupId());
                    }
                } else {
                    // 单选题逻辑、判断题逻辑
                    if (question.getType() == 1
                            || question.getType() == 3) {
                        // Single-choice and true/false keep one pick: with [2] chosen, tapping 0
                        // resets option 2 and leaves [0].
                        if (!selectedOptions.get(question.getGroupId())
                                .isEmpty()) {
                            question.getOptions()
                                    .get(selectedOptions.get(question.getGroupId())
                                            .get(0))
                                    .setState(0);
                            selectedOptions.get(question.getGroupId()).clear();
                        }
                    }
                    // Other types add picks in tap order.
                    selectedOptions.get(question.getGroupId()).add(i);
                    question.getOptions().get(i)
                            .setState(3);
                }
            } else {
                // A question's first pick creates its list.
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(i);
                selectedOptions.put(question.getGroupId(), list);
                question.getOptions().get(i).setState(3);
            }
            // Refreshes the answered/total counter and redraws rows with their new states.
            viewHolder.countText.setText(selectedOptions.size() + "/"
                    + questionKeys.size());
            optionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close removes the overlay and reports onTestClosed; Continue does the same.
            case R.id.rightButton:
                dismiss();
                if (listener != null) {
                    listener.onTestClosed();
                }
                break;
            case R.id.btnFraction:
                // 评分
                if (viewHolder.scoreLayout.isShown()) {
                    viewHolder.scoreLayout.setVisibility(View.GONE);
                    viewHolder.inputAnswer.setVisibility(View.GONE);
                } else {
                    viewHolder.scoreLayout.setVisibility(View.VISIBLE);
                    viewHolder.inputAnswer.setVisibility(View.VISIBLE);
                    viewHolder.optionsList.setSelection(1);
                }
                break;
            case R.id.showParentTitle:
                // 展现父级标题
                if (viewHolder.parentQuestionTopicLayout.isShown()) {
                    viewHolder.parentQuestionTopicLayout
                            .setVisibility(View.GONE);
                    viewHolder.showParentTitleButton.setText("显示题干");
                } else {
                    viewHolder.parentQuestionTopicLayout
                            .setVisibility(View.VISIBLE);
                    viewHolder.showParentTitleButton.setText("隐藏题干");
                }
                break;
            case R.id.Button_previous:
                // At either end a toast is shown and the index is left unchanged, keeping it
                // inside questionKeys.
                if (currentIndex <= 0) {
                    ToastUtils.showCenteredToast(activity,"已是第一题");
                } else {
                    currentIndex--;
                    showQuestion(viewHolder);
                }
                break;
            case R.id.Button_next:
                if (currentIndex >= questionKeys.size() - 1) {
                    ToastUtils.showCenteredToast(activity,"已是最后一题");
                } else {
                    currentIndex++;
                    showQuestion(viewHolder);
                }
                break;
            case R.id.Button_redo:
                // Redo removes the overlay and leaves restarting to the listener; the picks and
                // the answering flag here are left as they are.
                dismiss();
                if (listener != null) {
                    listener.onTestReplay();
                }
                break;
            case R.id.Button_continue:
                dismiss();
                if (listener != null) {
                    listener.onTestClosed();
                }
                break;
            case R.id.Button_post:
                // Post needs at least one answered question.
                if (selectedOptions.size() == 0) {
                    ToastUtils.showCenteredToast(activity,"您还没有做题");
                } else {
                    // Order matters: answering goes false first so showQuestion binds in review
                    // mode, and collectResults runs before showQuestion so the results it reads
                    // exist. Turning answering off also ends the timer chain and blocks further
                    // picks.
                    answering = false;
                    collectResults();
                    currentIndex = 0;
                    showQuestion(viewHolder);
                    viewHolder.optionsList.setSelection(viewHolder.optionsList
                            .getBottom());
                    viewHolder.continueButton.setVisibility(View.VISIBLE);
                    viewHolder.redoButton.setVisibility(View.VISIBLE);
                    viewHolder.postButton.setVisibility(View.GONE);
                    // 生成提交内容
                    String submitString = PointTestManager
                            .buildQuestionsJson(results);
                    // 提交数据
                    submitter.submitResult(paperInfo, submitString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scores each question from the chosen options: right (type 1, the question's score) when the
     * chosen values are exactly the right answer's, else wrong (type 0, score 0).
     */
    private void collectResults() {
        // Both lists are cleared together so a repeated call rebuilds them aligned.
        results.clear();
        resultKeys.clear();
        for (String key : questionKeys) {
            QuestionItem question = questionMap.get(key);
            // A TreeSet of option values makes the comparison ignore order and duplicates.
            java.util.TreeSet<String> chosen = new java.util.TreeSet<String>();
            if (selectedOptions.get(key) != null) {
                for (int index : selectedOptions.get(key)) {
                    // Indices come from onOptionClick, which stores only ones within the options
                    // list.
                    chosen.add(question.getOptions().get(index).getValue());
                }
            }
            // A null right answer becomes empty text, which splits into a single empty entry.
            String right = question.getRightAnswer() == null ? "" : question.getRightAnswer();
            // With picks A and C against right answer C,A the sets match, so the result is correct
            // with the question's score as content; no picks is always wrong with content "0".
            boolean correct = !chosen.isEmpty()
                    && chosen.equals(new java.util.TreeSet<String>(java.util.Arrays.asList(right.split(","))));
            // The key is parsed as an integer, so each question key must be numeric text or
            // parseInt throws. Chosen values are joined in sorted order: picks C then A give A,C.
            QuestionResult result = new QuestionResult(Integer.parseInt(key), correct ? 1 : 0,
                    correct ? String.valueOf(question.getScore()) : "0", TextUtils.join(",", chosen), right,
                    question.getResolve());
            result.setScore(question.getScore());
            results.add(result);
            resultKeys.add(key);
        }
    }

    /**
     * 设置标题栏显示文字
     *
     * @param title
     */
    public void setTitle(String title) {
        // Before the first show there is no holder, so the call does nothing.
        if (viewHolder != null) {
            viewHolder.titleBarText.setText(title);
        }
    }

    /**
     * 1 is single choice, 2 multiple choice, 3 true/false, 4 short answer, 5 material question;
     * any other code gives 未知题型 (unknown type).
     */
    public static String getTypeName(int type) {
        String typeName = "未知题型";
        switch (type) {
            case 1:
                typeName = "单项选择题";
                break;
            case 2:
                typeName = "多项选择题";
                break;
            case 3:
                typeName = "判断题";
                break;
            case 4:
                typeName = "简答题";
                break;
            case 5:
                typeName = "材料题";
                break;
        }
        return typeName;
    }

    /**
     * 测试控制层的视图单元
     *
     */
    class PointTestViewHolder {
        public ListView optionsList;// 选项列表
        public TextView paperPartName;// 试卷某部分名称
        public TextView questionTopic;// 题干
        public TextView parentQuestionTopic;// 父级题干
        public EditText inputAnswer; // 输入答案
        public TextView userAnswer;
        public TextView questionAnswer;
        public TextView questionResolve;
        public View answerLayout;
        public View resolveLayout;
        public View autoNextLayout;
        public Button showParentTitleButton;
        public LinearLayout parentQuestionTopicLayout;
        public LinearLayout questionTopicLayout;// 试题题干
        public LinearLayout questionAnswerLayout;
        public LinearLayout questionResolveLayout;
        public LinearLayout scoreLayout;
        public LinearLayout helpLayout;
        public SeekBar scoreSeekBar;
        public View userLayout;
        public TextView userScore;
        public TextView userShortAnswer;
        public TextView questionScore;
        public Button rightButton;
        public TextView recordPaperPartName;
        public TextView countText;
        public TextView timeText;
        public TextView titleBarText;
        public View previousButton;
        public View nextButton;
        public View postButton;
        public View redoButton;
        public View continueButton;
    }

    /**
     * Seconds counted while answering, shown through TimeUtils.formatTime.
     */
    int elapsedSeconds = 0;
    /**
     * Created in initTimer on the thread that builds the root view.
     */
    private Handler timerHandler;
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick reposts itself one second later only while answering, so after Post the
            // chain stops; it relies on viewHolder, which exists before initTimer runs.
            if (answering) {
                elapsedSeconds++;
                viewHolder.timeText.setText(TimeUtils
                        .formatTime(elapsedSeconds));
                timerHandler.postDelayed(timerTask, 1000);
            }
        }
    };

    private void initTimer() {
        // Runs once, when the holder is first created; the first tick comes one second later.
        timerHandler = new Handler();
        timerHandler.postDelayed(timerTask, 1000);
    }

}
