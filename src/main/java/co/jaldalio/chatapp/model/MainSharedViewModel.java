/*
 * A ViewModel holding three observable values: the main tab index, the discover page index and a
 * moment-unread flag. They are exposed as read-only LiveData, and writes go through the setters.
 */
package co.jaldalio.chatapp.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MainSharedViewModel extends ViewModel {
    /**
     * The two index holders start with no value, so their observers receive nothing until a setter
     * runs, whereas momentUnread starts at false.
     */
    private final MutableLiveData<Integer> mainTabIndex = new MutableLiveData<>();
    private final MutableLiveData<Integer> discoverPageIndex = new MutableLiveData<>();
    private final MutableLiveData<Boolean> momentUnread = new MutableLiveData<>(false);

    public LiveData<Integer> getMainTabIndex() {
        return mainTabIndex;
    }

    public LiveData<Integer> getDiscoverPageIndex() {
        return discoverPageIndex;
    }

    public LiveData<Boolean> getMomentUnread() {
        return momentUnread;
    }

    /**
     * LiveData.setValue must run on the main thread, and it notifies active observers at once.
     */
    public void setMomentUnread(boolean unread) {
        momentUnread.setValue(unread);
    }

    public void setMainTabIndex(int index) {
        mainTabIndex.setValue(index);
    }

    public void setDiscoverPageIndex(int index) {
        discoverPageIndex.setValue(index);
    }
}
