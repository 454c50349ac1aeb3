/*
 * Process-wide registry that maps a screen tag to a presenter class and, on request, builds a new
 * presenter instance with the requesting view attached. A screen registers its class first and
 * then asks for a presenter under the same tag.
 */
package com.bridatro.weatherradarmaps.ui.base.mvp;

import com.common.Logger;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.BasePresenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.Presenter;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.PresenterView;

import java.util.HashMap;

public class PresenterManager {

    private static PresenterManager instance;

    private HashMap<String, Class<?>> presenterClasses;

    private PresenterManager(){
        presenterClasses = new HashMap<>();
    }

    public static PresenterManager getInstance(){
        if(instance == null){
            synchronized (PresenterManager.class){
                instance = new PresenterManager();
            }
        }
        return instance;
    }

    public PresenterManager register(String tag, Class<?> clazz){
        // The first registration for a tag wins: register("Main", A) followed by register("Main",
        // B) keeps A.
        if(!presenterClasses.containsKey(tag)) presenterClasses.put(tag, clazz);
        return this;
    }

    // instantiates the presenter class registered under the tag and attaches the view to it
    public synchronized Presenter createPresenter(String tag, PresenterView view){
        Class<?> clazz = presenterClasses.get(tag);
        BasePresenter presenter = null;
        try {
            // An unregistered tag yields a null class, so the NullPointerException raised here is
            // caught and logged, and null is returned. The class needs an accessible no-argument
            // constructor.
            presenter = (BasePresenter) clazz.newInstance();
            presenter.attachView(view);
        } catch (InstantiationException | IllegalAccessException | NullPointerException e) {
            Logger.logError(e);
        }
        return presenter;
    }

}
