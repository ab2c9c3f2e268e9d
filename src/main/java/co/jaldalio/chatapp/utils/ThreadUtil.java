/*
 * Lazily created process-wide holder of nine executors, one per kind of background work, handed
 * out through getters. Both getInstance overloads build the single instance from
 * MyApplication.getInstance() under the class lock, so concurrent first calls still get one
 * instance. All executors are created together in the constructor, and no method here shuts them
 * down.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;

import co.jaldalio.chatapp.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类，统一提供各业务使用的线程池
 */

public class ThreadUtil {

    /**
     * Assigned only inside getInstance, and only while still null.
     */
    private static ThreadUtil threadUtil;
    private ExecutorService singleThreadExecutor;//单线程
    private ExecutorService fixedThreadPool;//定长
    private ExecutorService fixedThreadPoolDown;//定长
    private ExecutorService fixedThreadPoolUpload;//定长
    private ExecutorService imageThreadService;
    private ExecutorService uploadThreadService;
    private ExecutorService rsaThreadService;
    private ExecutorService cachedThreadPool;
    private ExecutorService MQTTServiceThread;

    /**
     * The context argument is not used.
     */
    public static synchronized ThreadUtil getInstance(Context context){
        if (threadUtil == null){
            threadUtil = new ThreadUtil(MyApplication.getInstance());
        }
        return threadUtil;
    }

    public static synchronized ThreadUtil getInstance(){
        if (threadUtil == null){
            threadUtil = new ThreadUtil(MyApplication.getInstance());
        }
        return threadUtil;
    }

    /**
     * The context parameter is unused. Fixed pools from Executors queue tasks beyond their thread
     * count without limit. Each single-thread executor runs its own tasks one at a time in order,
     * but separate executors run in parallel, so image, upload, rsa and MQTT work never wait on
     * one another.
     */
    private ThreadUtil(Context context){
        //单线程化的线程池，有且仅有一个工作线程执行任务
        //所有任务按照指定顺序执行，即遵循队列的入队出队规则
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        //定长的线程池，每提交一个任务就创建一个工作线程如果工作线程数量达到线程池初始的最大数，
        //则将提交的任务存入到池队列中
        fixedThreadPool = Executors.newFixedThreadPool(5);
        //定长的线程池，定长为3
        fixedThreadPoolDown = Executors.newFixedThreadPool(3);
        //定长的线程池，定长为3
        fixedThreadPoolUpload = Executors.newFixedThreadPool(3);
        //单线程的图片线程池
        imageThreadService = Executors.newSingleThreadExecutor();
        //单线程的上传线程池
        uploadThreadService = Executors.newSingleThreadExecutor();
        //单线程rsa线程池
        rsaThreadService = Executors.newSingleThreadExecutor();
        //单线程的线程池
        cachedThreadPool = Executors.newSingleThreadExecutor();
        //定长1的services
        MQTTServiceThread = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getSingleThreadExecutor(){
        return singleThreadExecutor;
    }

    public ExecutorService getFixedThreadPool(){
        return fixedThreadPool;
    }

    public ExecutorService getFixedThreadPoolDown(){
        return fixedThreadPoolDown;
    }

    public ExecutorService getFixedThreadPoolUpload(){
        return fixedThreadPoolUpload;
    }

    public ExecutorService getImageSingleThreadExecutor(){
        return imageThreadService;
    }

    public ExecutorService getUploadThreadService(){
        return uploadThreadService;
    }

    public ExecutorService getRsaThreadService(){
        return rsaThreadService;
    }

    /**
     * Returns the single-thread executor stored in cachedThreadPool.
     */
    public ExecutorService getCachThreadService(){
        return cachedThreadPool;
    }

    public ExecutorService getMQTTServiceThread(){return MQTTServiceThread;}

}
