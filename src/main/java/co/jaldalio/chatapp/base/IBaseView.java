/*
 * Marker interface that bounds the view type accepted by BasePresenter and BaseFragment.
 */
package co.jaldalio.chatapp.base;

public interface IBaseView {
}
