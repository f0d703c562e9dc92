package com.weltano.learngerman;

/**
 * Implemented by Exam_trophy; fallo and isfragmentfinished act only when passed true.
 */
public interface FragmentListener {
    public void acierto(boolean b, int num);
    public void fallo(boolean b);
    public void isfragmentfinished(boolean b);
}
