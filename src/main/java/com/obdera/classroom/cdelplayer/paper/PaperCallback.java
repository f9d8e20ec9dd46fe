/*
 * Callback contract through which the paper loader reports paper text and time-point list results.
 */
package com.obdera.classroom.cdelplayer.paper;

import java.util.List;

public interface PaperCallback {

  public void onGetPaperSuccess(String paper, boolean isNewPaper);

  public void onGetPaperFail();

  public void onTimeListSuccess(List<TimeNode> timeList);

  public void onTimeListFail();

}
