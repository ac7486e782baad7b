/*
 * Callback for BaseFragment state changes, carrying the fragment, a state code and an argument.
 */
package cn.syritra.applib.app;

/**
 * Fragment生命周期监听，状态码见BaseFragment.onStateChange
 */
public interface FragListener {
    void onFragStatChange(BaseFragment frag, int stat, Object arg);
}
