/*
 * Single-method contract; RegisterProfileFragment implements doContinue by validating its form and
 * then submitting it.
 */
package mpp.bon.android.main;

public interface ContinuableFragment {
    void doContinue();
}
