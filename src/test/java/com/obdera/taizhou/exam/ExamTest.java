/*
 * Robolectric tests of the exam screens against the local test server: the plan list, answering
 * and handing in a paper, the static scoring rule, the countdown clock with resume, and the answer
 * card. setUp starts the server and sets the user id. Each test then builds activities from the
 * intents earlier screens started and waits with Network.await for server data. text reads a
 * view's text inside a row or window, and page finds a question's option list among the pages the
 * ViewPager has built, by the question tag on the list. secondsLeft turns the title's mm:ss clock
 * into seconds.
 */
package com.obdera.taizhou.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.Network;
import com.obdera.taizhou.R;
import com.obdera.taizhou.exam.ui.ExamHomeActivity;
import com.obdera.taizhou.exam.ui.ExamQuesActivity;
import com.obdera.taizhou.exam.ui.ExamQuestionListActivity;
import com.obdera.taizhou.phone.model.AccountStore;
import com.obdera.taizhou.phone.ui.widget.ShareBoardView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Before
	public void setUp() throws Exception {
		Network.startServer();
		AccountStore.setUid("1001");
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void thePlanListShowsWhatCanBeTakenAndStartsAnExam() throws Exception {
		ExamHomeActivity home = Robolectric.buildActivity(ExamHomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExamHomeActivity.class)).setup().get();
		ListView list = (ListView) home.findViewById(R.id.xl_exam_home);
		// More than one row means the plans have loaded; in the test data, rows 1 and 2 hold the
		// open and the not-open plan.
		Network.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).populateItems();
		android.view.View open = list.getChildAt(1);
		android.view.View notOpen = list.getChildAt(2);
		assertEquals("2026年公需科目考试", text(open, R.id.tv_exam_title));
		assertEquals("开始考试", text(open, R.id.tv_exam_start));
		assertEquals("未考试", text(open, R.id.tv_exam_status));
		assertEquals("未开放", text(notOpen, R.id.tv_exam_start));

		// An open plan starts ExamQuesActivity with its plan and course ids; the not-open one
		// starts nothing, so the second getNextStartedActivity returns null.
		open.findViewById(R.id.tv_exam_start).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ExamQuesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3001", started.getStringExtra("examPlanID"));
		assertEquals("c1", started.getStringExtra("courseID"));
		notOpen.findViewById(R.id.tv_exam_start).performClick();
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Only pages the pager has built so far are searched, so a later question is looked up after
	 * moving the pager and idling the looper. A missing page fails with AssertionError instead of
	 * returning null.
	 */
	private static ListView page(android.support.v4.view.ViewPager pager, String questionId) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView options = (ListView) pager.getChildAt(i).findViewById(R.id.question_opions_list);
			// Pages are matched by the list's tag, not by child index, because the pager's child
			// order need not follow page order.
			if (questionId.equals(((com.obdera.taizhou.exam.entity.ExamQuestion) options.getTag()).getQuestionId())) {
				return options;
			}
		}
		throw new AssertionError("no page for " + questionId);
	}

	@Test
	public void anExamIsAnsweredScoredWithPartialCreditAndHandedIn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamQuesActivity.class);
		intent.putExtra("examPlanID", "3001").putExtra("courseID", "c1").putExtra("examPlanName", "2026年公需科目考试");
		// Reaches into the server's static paper p1 and swaps options A and B of its first
		// question before the paper is fetched, so the test can check that the screen puts them
		// back in A to D order.
		org.json.JSONArray options = ((org.json.JSONObject) ReflectionHelpers.getStaticField(server.ExamService.class, "papers"))
				.getJSONObject("p1").getJSONArray("questionsList").getJSONObject(0).getJSONArray("optionList");
		org.json.JSONObject a = options.getJSONObject(0);
		options.put(0, options.get(1)).put(1, a); // the options come as B, A, C, D
		ExamQuesActivity exam = Robolectric.buildActivity(ExamQuesActivity.class, intent).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) exam.findViewById(R.id.viewpager);
		Network.await(() -> pager.getAdapter() != null);
		// Puts the original order back once the paper has loaded, so later tests see it unchanged.
		options.put(1, options.get(0)).put(0, a);
		assertEquals("1/3", text(exam.getWindow().getDecorView(), R.id.countTextView));

		ListView q1 = page(pager, "101");
		assertEquals("学生", text(q1.getChildAt(1), R.id.valueTextView)); // shown in A, B, C, D order
		assertEquals("专业技术人员", text(q1.getChildAt(2), R.id.valueTextView));
		// Position 0 is not an option: 1 is A and 2 is B, matching the two labels checked above.
		shadowOf(q1).performItemClick(2); // B, right
		pager.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView q2 = page(pager, "102");
		shadowOf(q2).performItemClick(1); // A of AB: partly right

		// Submissions are shared, so this count marks where this hand-in will land.
		int handedIn = server.ExamService.submissions.size();
		// The hand-in button first asks through an ExitDialog, and its ok button confirms.
		exam.findViewById(R.id.bar_right).performClick();
		com.obdera.taizhou.course.data.ExitDialog dialog = (com.obdera.taizhou.course.data.ExitDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getExitView().ok.performClick();
		Intent[] scoreScreen = { null };
		Network.await(() -> (scoreScreen[0] = shadowOf(exam).getNextStartedActivity()) != null);
		assertEquals(ExamQuestionListActivity.class.getName(), scoreScreen[0].getComponent().getClassName());
		// The total includes the partial mark for 102 while rightQuestionIds holds only 101, so a
		// partly right answer counts toward the score but not as right.
		assertEquals(4f, scoreScreen[0].getFloatExtra("totalScore", -1), 0);
		assertEquals("[101]", scoreScreen[0].getStringArrayListExtra("rightQuestionIds").toString());
		Network.await(() -> server.ExamService.submissions.size() > handedIn);
		assertEquals("3001", server.ExamService.submissions.get(handedIn).getString("examPlanID"));
		assertEquals(4.0, server.ExamService.submissions.get(handedIn).getDouble("score"), 0); // as the screen scored it

		// the score screen, then the review of the mistakes
		ExamQuestionListActivity score = Robolectric.buildActivity(ExamQuestionListActivity.class, scoreScreen[0])
				.setup().get();
		// One right out of three questions gives 33.33%; dividing by the two answered questions
		// would give 50%, so the rate is taken over all questions.
		assertEquals("1", text(score.getWindow().getDecorView(), R.id.rightTextView));
		assertEquals("1", text(score.getWindow().getDecorView(), R.id.wrongTextView));
		assertEquals("33.33%", text(score.getWindow().getDecorView(), R.id.rightRateTextView));
		// the score screen's share (its button stays hidden): WeChat first has to be installed
		ShareBoardView.showSharePop(score);
		// Item 1 of the share list; with no package of that name installed, the app only shows the
		// install toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// A package record under that name is enough for the app to go on and send a request,
		// which is captured in WXAPIFactory.lastRequest.
		shadowOf(score.getPackageManager()).installPackage(wechat);
		ShareBoardView.showSharePop(score);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, WXAPIFactory.lastRequest.scene);
		assertEquals("http://course.taizhou.example", WXAPIFactory.lastRequest.message.mediaObject.webpageUrl);

		score.findViewById(R.id.btnMistake).performClick();
		Intent review = shadowOf(score).getNextStartedActivity();
		// The mistake review reuses ExamQuesActivity, started with a cmd extra of 1.
		assertEquals(1, review.getIntExtra("cmd", 0));
		ExamQuesActivity mistakes = Robolectric.buildActivity(ExamQuesActivity.class, review).setup().get();
		android.support.v4.view.ViewPager reviewPager = (android.support.v4.view.ViewPager) mistakes.findViewById(R.id.viewpager);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// getParent reaches the page that holds the options list, where the verdict on the answer
		// is shown.
		android.view.View partlyRight = (android.view.View) page(reviewPager, "102").getParent();
		assertEquals("回答部分正确", text(partlyRight, R.id.userAnswerTextView));
	}

	/**
	 * As these cases show, the arguments are a question type, the right answer, the given answer,
	 * the full mark and the partial mark. Types 1 and 3 give the full mark only for an exact
	 * match. For type 2, an exact match gives the full mark and a strict subset such as A of AB
	 * gives the partial mark. An option outside the answer, as in AC, gives 0, and so does a
	 * subset when the partial mark is 0.
	 */
	@Test
	public void scoringGivesFullPartialOrNoMarks() {
		assertEquals(2f, ExamQuesActivity.calculateScore(1, "B", "B", 2f, 0f), 0);
		assertEquals(0f, ExamQuesActivity.calculateScore(1, "B", "C", 2f, 0f), 0);
		assertEquals(4f, ExamQuesActivity.calculateScore(2, "AB", "AB", 4f, 2f), 0);
		assertEquals(2f, ExamQuesActivity.calculateScore(2, "AB", "A", 4f, 2f), 0);
		assertEquals(0f, ExamQuesActivity.calculateScore(2, "AB", "AC", 4f, 2f), 0);
		assertEquals(0f, ExamQuesActivity.calculateScore(2, "AB", "A", 4f, 0f), 0);
		assertEquals(4f, ExamQuesActivity.calculateScore(3, "A", "A", 4f, 0f), 0);
		assertEquals(0f, ExamQuesActivity.calculateScore(3, "A", "B", 4f, 0f), 0);
	}

	private static int secondsLeft(ExamQuesActivity exam) {
		// For a title of 59:55 this gives 59 * 60 + 55 = 3595.
		String[] time = text(exam.getWindow().getDecorView(), R.id.bar_title).split(":");
		return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
	}

	@Test
	public void theClockRunsOnlyWhileAnsweringAndPausedProgressIsResumed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamQuesActivity.class);
		intent.putExtra("examPlanID", "3001").putExtra("courseID", "c1").putExtra("examPlanName", "2026年公需科目考试");
		org.robolectric.android.controller.ActivityController<ExamQuesActivity> controller =
				Robolectric.buildActivity(ExamQuesActivity.class, intent).setup();
		ExamQuesActivity exam = controller.get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) exam.findViewById(R.id.viewpager);
		Network.await(() -> pager.getAdapter() != null);
		// After one answer, five simulated seconds must take the clock from 3600 down to somewhere
		// between 3595 and 3599.
		shadowOf(page(pager, "101")).performItemClick(2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		int left = secondsLeft(exam);
		assertTrue(left < 3600 && left >= 3595);

		// While the activity is paused, five more simulated seconds leave the clock unchanged.
		controller.pause();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals(left, secondsLeft(exam));
		controller.stop().destroy();

		// A new activity built from the same intent restores the saved progress. The answer at
		// list position 2 is kept as index 1, and the clock goes on counting down from where it
		// stopped.
		ExamQuesActivity resumed = Robolectric.buildActivity(ExamQuesActivity.class, intent).setup().get();
		assertEquals("[1]", resumed.selectedAnswers.get("101").toString());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(secondsLeft(resumed) < left && secondsLeft(resumed) >= left - 2);
	}

	@Test
	public void theAnswerCardCountsAnswersAndJumpsToAQuestion() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamQuesActivity.class);
		intent.putExtra("examPlanID", "3001").putExtra("courseID", "c1").putExtra("examPlanName", "2026年公需科目考试");
		ExamQuesActivity exam = Robolectric.buildActivity(ExamQuesActivity.class, intent).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) exam.findViewById(R.id.viewpager);
		Network.await(() -> pager.getAdapter() != null);
		shadowOf(page(pager, "101")).performItemClick(2);
		// The card is a separate activity; its 1 answered and 2 unanswered reflect the single
		// answer given to 101.
		exam.findViewById(R.id.Button_card).performClick();
		Intent cardIntent = shadowOf(exam).getNextStartedActivity();
		assertEquals(ExamQuestionListActivity.class.getName(), cardIntent.getComponent().getClassName());

		ExamQuestionListActivity card = Robolectric.buildActivity(ExamQuestionListActivity.class, cardIntent).setup().get();
		assertEquals("1", text(card.getWindow().getDecorView(), R.id.tv_do_count));
		assertEquals("2", text(card.getWindow().getDecorView(), R.id.tv_undo_count));
		android.widget.LinearLayout grids = (android.widget.LinearLayout) card.findViewById(R.id.questionListLayout);
		// The last GridView in the layout is the paper's last part. Its items are numbered within
		// their part, so its first item shows 1 yet stands for question 103.
		android.widget.GridView lastGrid = null;
		for (int i = 0; i < grids.getChildCount(); i++) {
			if (grids.getChildAt(i) instanceof android.widget.GridView) {
				lastGrid = (android.widget.GridView) grids.getChildAt(i);
			}
		}
		shadowOf(lastGrid).populateItems();
		assertEquals("1", text(lastGrid.getChildAt(0), R.id.itemText)); // its number in its part
		shadowOf(lastGrid).performItemClick(0);
		// Tapping an item finishes the card with RESULT_OK and the chosen question id, for the
		// caller to jump to.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(card).getResultCode());
		assertEquals("103", shadowOf(card).getResultIntent().getStringExtra("questionId"));
	}
}
