/*
 * Callback for an option tap, given the option adapter, the question it belongs to and the
 * option's index.
 */
package com.obdera.taizhou.course.player.pointtest;

public abstract interface OptionClickListener {
    void onOptionClick(OptionAdapter optionAdapter, QuestionItem question, int i);
}
