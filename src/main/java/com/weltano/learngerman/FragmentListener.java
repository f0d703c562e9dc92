package com.weltano.learngerman;

/**
 * Implemented by Exam, Exam_trophy, Minigame_2 and Minigames; fallo and isfragmentfinished act
 * only when passed true.
 */
public interface FragmentListener {
    public void acierto(boolean b, int num);
    public void fallo(boolean b);
    public void isfragmentfinished(boolean b);
}
