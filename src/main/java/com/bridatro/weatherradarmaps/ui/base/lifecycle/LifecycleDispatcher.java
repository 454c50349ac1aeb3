/*
 * Keeps a list of views and sends one lifecycle event at a time to each of them, in the order they
 * were added, by calling the matching hook method.
 */
package com.bridatro.weatherradarmaps.ui.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {

    private final List<BaseView> observers = new ArrayList<>();

    public void addObserver(BaseView observer){
        // No duplicate check is made, so a view added twice receives every event twice.
        observers.add(observer);
    }

    public void dispatch(LifecycleEvent event){
        if(observers != null)
            for (int i = 0; i < observers.size(); i++) {
                if(event == LifecycleEvent.ON_CREATE){
                    observers.get(i).onCreate();
                }else if(event == LifecycleEvent.ON_START){
                    observers.get(i).onStart();
                }else if(event == LifecycleEvent.ON_RESUME){
                    observers.get(i).onResume();
                }else if(event == LifecycleEvent.ON_PAUSE){
                    observers.get(i).onPause();
                } else if(event == LifecycleEvent.ON_STOP) {
                    observers.get(i).onStop();
                } else if(event == LifecycleEvent.ON_DESTROY){
                    observers.get(i).onDestroy();
                }
            }
    }

}
