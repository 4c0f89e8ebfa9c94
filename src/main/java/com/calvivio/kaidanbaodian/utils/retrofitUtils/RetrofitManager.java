/*
 * Builds Retrofit clients for two jobs, JSON-form API calls and resumable file downloads, and runs
 * RxJava pipelines over them. A manager built with no listener sets up `retrofit` over a cached
 * OkHttp client. A manager built with a ProgressListener sets up `retrofitDownload` over a client
 * whose interceptor wraps each response body in a ProgressResponseBody and records it in pgBodyDic
 * under the save path. Request and upload methods add fixed client fields and the token to the
 * caller's map, serialize it with the given Gson, do the work off the main thread and deliver
 * results on the Android main thread. Downloads register their subscriber in downLoadSubscriverDic
 * so that stopDownload can unsubscribe it and flush the partial body for a later resume.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils;

import android.util.Log;

import com.calvivio.kaidanbaodian.AppInfo;
import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.bean.BaseCallBackBean;
import com.calvivio.kaidanbaodian.bean.UserData;
import com.calvivio.kaidanbaodian.utils.SoUtils;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.DownInfo;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.HttpService;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressListener;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.downloadpg.ProgressResponseBody;
import com.calvivio.kaidanbaodian.utils.retrofitUtils.exception.RetryWhenNetworkException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each instance has only one of its two Retrofit fields set, so it must come from the builder that
 * matches the call it will make.
 */
public class RetrofitManager {

    /**
     * Static and shared by all instances. The code keys it by the save path given to
     * startBaseRetrofitRequestDownload, and stopDownload uses that same path to find and cancel
     * the subscriber. A second download to the same path replaces the earlier entry.
     */
    public  static  HashMap<String,Subscriber<DownInfo>> downLoadSubscriverDic = new HashMap<>() ;  //下载监听者的地图 下载地址作为key

    /**
     * The download interceptor fills this after each response, and a newer response for the same
     * save path replaces the entry. Every access locks the map itself, because the interceptor
     * runs on an OkHttp thread while stopDownload runs on the caller's thread.
     */
    public static  HashMap<String,ProgressResponseBody> pgBodyDic = new HashMap<>() ;  //存放正在下载的responseBody  用于断点续传

    public final static String BASE_URL = "https://www.sample-host.example/";
    /**
     * Set only when the constructor gets a null listener, so the request and upload methods need
     * an instance from builder().
     */
    public Retrofit retrofit;

    /**
     * Set only when the constructor gets a non-null listener. startBaseRetrofitRequestDownload is
     * the only method that uses it.
     */
    public  Retrofit retrofitDownload;
    /**
     * Held per instance, so every builder() call makes a new client with a 100 MB disk cache in
     * the app's cache directory.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Rebuilt for each download manager, because its interceptor captures that manager's listener
     * and save path.
     */
    private OkHttpClient mOkHttpClientDownload;
    /**
     * 用来取消普通网络请求
     */
    public Subscription norRequestSubscription;


    private RetrofitManager(ProgressListener progressListener, String savePath) {

        // Must run before the builders below, since they read the client fields this call sets.
        initOkHttpClient(progressListener,savePath);   //  根据参数决定

        if(progressListener ==null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(HttpRequestUrls.CurrentHost)
                    .client(mOkHttpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }else {
            // Retrofit needs a base URL, but the address actually fetched comes from DownInfo and
            // is passed to download() at call time.
            retrofitDownload = new Retrofit.Builder()
                    .baseUrl("http://cj.sample-host.example/")
                    .client(mOkHttpClientDownload)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }




    public static  RetrofitManager builder(){

        // The empty save path is never read, because a null listener skips the interceptor
        // entirely.
        return new RetrofitManager(null,"");

    }


    /**
     * Passing a null listener here gives the same plain API manager as builder().
     */
    public static  RetrofitManager builder(ProgressListener progressListener, String savePath){

        return new RetrofitManager(progressListener,savePath);

    }


    //处理拦截器
    private Interceptor getInterReceptor(final ProgressListener progressListener, final String savePath){

        Interceptor interceptor =    new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                // Lets the request run first, then swaps in a body that reports progress to the
                // listener as it is read.
                Response originalResponse = chain.proceed(chain.request());
                Response oringanl =   originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener,savePath))
                        .build();

                // Registering the body here is what lets stopDownload find the live stream for
                // this save path. The cast holds because the body was just set to a
                // ProgressResponseBody.
                synchronized (pgBodyDic) {
                    pgBodyDic.put(savePath,(ProgressResponseBody) oringanl.body());
                }

                return oringanl ;
            }

        };

        return  interceptor;
    }


    //对Retronfit进行初始化
    private void initOkHttpClient(ProgressListener progressListener, String savePath) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The first branch builds the API client only when there is no listener. Any call with a
        // listener builds the separate download client instead.
        if (mOkHttpClient == null&& progressListener==null) {
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    //缓存
                    //设置缓存目录
                    File cacheDirectory = new File(MyApplication.instance.getCacheDir(), "HttpCache");
                    // 100 * 1024 * 1024 = 104,857,600 bytes of response cache.
                    Cache cache = new Cache(cacheDirectory, 100 * 1024 * 1024);

                    mOkHttpClient = new OkHttpClient
                            .Builder()
                                  .cache(cache)
                            .addInterceptor(loggingInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }else if(progressListener!=null){

             Interceptor interceptor = getInterReceptor(progressListener,savePath);

            // The download client has no cache and no logging interceptor, only the progress
            // interceptor.
            mOkHttpClientDownload =new OkHttpClient
                    .Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }





    //取消下载，并保存断点续传的数据
    public static  void stopDownload(String savePath) {
        Subscriber<DownInfo> subscriber = downLoadSubscriverDic.get(savePath);   //没有的话移除操作就会被忽略
        if(subscriber!=null){
            subscriber.unsubscribe();
            // Removing the entry after unsubscribing means a later download for this path
            // registers a fresh subscriber.
            downLoadSubscriverDic.remove(savePath);
        }


        DownInfo downInfo =DownInfo.getInstance(savePath);

        ProgressResponseBody bodyPg;
        synchronized (pgBodyDic) {
            bodyPg = pgBodyDic.get(savePath);
        }
        // The body is null when no response has arrived yet for this path, in which case nothing
        // is flushed.
        if(bodyPg!=null){
            Log.i("so库加载相关","写入一次数据，断点续传 ======= "+savePath);
            // Saves the DownInfo state first, then writes whatever the open body still holds to
            // its save file.
            downInfo.saveInstance(savePath);
            // A RuntimeException from writeCache is logged and not rethrown, so the pgBodyDic
            // entry below is still removed.
            try {
                SoUtils.writeCache(bodyPg, new File(downInfo.getSavePath()), downInfo);
            } catch (RuntimeException e) {
                Log.e("so库加载相关", "断点写入失败 ======= " + savePath, e);
            }
            synchronized (pgBodyDic) {
                pgBodyDic.remove(savePath);
            }
        }

    }





    /**
     * 开启基本请求
     *
     * @param desParamMap 请求的参数
     * @param actionName  具体的请求的接口
     * @param fun1        具体的回调
     * @param subscriber  回调的订阅者
     */
    public void startBaseRetrofitRequest(HashMap<String, Object> desParamMap, String actionName, String url, Action1<BaseCallBackBean> fun1, Subscriber<BaseCallBackBean> subscriber, com.google.gson.Gson gson) {
        // Writes into the caller's map, overwriting any of these keys the caller set. Both
        // client_type and clientType are sent as "1".
        desParamMap.put("client_type", "1");
        desParamMap.put("clientType", "1");
        desParamMap.put("version", AppInfo.version);
        desParamMap.put("client", AppInfo.client);
        desParamMap.put("realVersion", "" + AppInfo.realVersion);
        desParamMap.put("channel", AppInfo.channel);
        desParamMap.put("token", UserData.getToken());

        // The whole map becomes one JSON string, which the Services methods send as their single
        // json form field.
        String mobileNo = gson.toJson(desParamMap);
        Log.i("接口请求参数: " + url, desParamMap.keySet().toString());
        // A new Services proxy is made on every call.
        Observable<BaseCallBackBean> observable = UrlRequestIntentFilter.requestUrl(mobileNo, actionName, retrofit.create(Services.class), url);//  用于选择用哪个iService

        // When no Observable is returned, the subscriber is never called, not even with onError.
        if (observable == null) {
            Log.i("Retrofit", "获取的Iservice为null");

        } else {

            // The request starts on a new thread, fun1 runs on an IO thread so its side effects
            // stay off the UI, and the subscriber runs on the main thread.
            Subscription subscription = observable.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(fun1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
            // Only the latest subscription is kept, so stopNormalRequest cancels only the most
            // recent request or upload from this instance.
            norRequestSubscription = subscription;
        }
    }

    /**
     * Same as the overload above, but UrlRequestIntentFilter chooses the endpoint from the url
     * alone.
     */
    public void startBaseRetrofitRequest(HashMap<String, Object> desParamMap, String url, Action1<BaseCallBackBean> fun1, Subscriber<BaseCallBackBean> subscriber, com.google.gson.Gson gson) {
        desParamMap.put("client_type", "1");
        desParamMap.put("clientType", "1");
        desParamMap.put("version", AppInfo.version);
        desParamMap.put("client", AppInfo.client);
        desParamMap.put("realVersion", "" + AppInfo.realVersion);
        desParamMap.put("channel", AppInfo.channel);
        desParamMap.put("token", UserData.getToken());

        String mobileNo = gson.toJson(desParamMap);
        Log.i("接口请求参数: " + url, desParamMap.keySet().toString());
        Observable<BaseCallBackBean> observable = UrlRequestIntentFilter.requestUrl(mobileNo, retrofit.create(Services.class), url);//  用于选择用哪个iService

        if (observable == null) {
            Log.i("Retrofit", "获取的Iservice为null");

        } else {

            Subscription subscription = observable.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .doOnNext(fun1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
            norRequestSubscription = subscription;
        }
    }


    public void startBaseRetrofitRequestDownload(final String savePath, HashMap<String, String> desParamMap, Subscriber<DownInfo> subscriber) {

        Log.i("文件下载",desParamMap.toString());

        // Registered before subscribing, so stopDownload can cancel the download as soon as it
        // starts.
        downLoadSubscriverDic.put(savePath,subscriber);
        final DownInfo downInfo =DownInfo.getInstance(savePath);

        // Builds an HTTP range value from the bytes already read. For example, readLength 2048
        // gives "bytes=2048-", which asks for byte 2048 onward, and 0 asks for the whole file.
        retrofitDownload.create(HttpService.class).download("bytes=" +downInfo.getReadLength()+"-",downInfo.getUrl())   //断点续传

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new Func1<ResponseBody, DownInfo>() {
                    @Override
                    public DownInfo call(ResponseBody responseBody) {

                        // Reads DownInfo again by save path, saves its state, then writes the
                        // response to disk on the IO thread before emitting it on the main thread.
                        DownInfo downInfo2 =DownInfo.getInstance(savePath);

                        downInfo2.saveInstance(savePath);

                        Log.i("so库加载相关","下载过程中写入一次数据 ======= "+savePath);

                        SoUtils.writeCache(responseBody, new File(downInfo2.getSavePath()), downInfo2);   // 写入保存下载进度
                        return downInfo2;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }


    /**
     * 开启文件上传
     *
     * @param datas       需要上传数据 不能为空
     * @param desParamMap 请求的参数
     * @param actionName  具体的请求的接口
     * @param fun1        具体的回调
     * @param subscriber  回调的订阅者
     */
    public void startBaseRetrofitUpLoad(ArrayList<File> datas,HashMap<String, String> desParamMap,String actionName, Action1<BaseCallBackBean> fun1, Subscriber<BaseCallBackBean> subscriber, com.google.gson.Gson gson) {
        // Fills the same fixed client fields and token as startBaseRetrofitRequest, again writing
        // into the caller's map.
        desParamMap.put("client_type", "1");
        desParamMap.put("clientType", "1");
        desParamMap.put("version", AppInfo.version);
        desParamMap.put("client", AppInfo.client);
        desParamMap.put("realVersion", "" + AppInfo.realVersion);
        desParamMap.put("channel", AppInfo.channel);

        desParamMap.put("token", UserData.getToken());

        String mobileNo = gson.toJson(desParamMap);
        Log.i("接口请求参数: " + actionName, desParamMap.keySet().toString());

        try {

            // Each file gets its own request on its own new thread. merge hands the subscriber one
            // onNext per file in the order the responses finish, then onCompleted. An empty list
            // completes at once without calling fun1.
            ArrayList<Observable<BaseCallBackBean>> observables = new ArrayList<>();
            for(File file:datas) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                Services services = retrofit.create(Services.class);

                Map<String, RequestBody> map = new HashMap<>();
                //这里可以进行多个数据在一次请求中上传
                map.put("mobileNoList", RequestBody.create(MediaType.parse("text/plain"), mobileNo));

                observables.add(services.uploadFilesWithParts(actionName, map, part).subscribeOn(Schedulers.newThread()));
            }

            Subscription subscription = Observable.merge(observables)
                    .observeOn(Schedulers.io())
                    .doOnNext(fun1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

            norRequestSubscription = subscription;


        } catch (Exception e) {
            // An exception while building parts or subscribing is only printed, and the subscriber
            // is not told.
            e.printStackTrace();
        }

    }


    /**
     * 停止普通请求
     */
    public void stopNormalRequest() {
        // The null check covers a manager that has not yet started a request, and the second check
        // skips a subscription that has already ended.
        if (norRequestSubscription != null && !norRequestSubscription.isUnsubscribed()) {
            norRequestSubscription.unsubscribe();
        }
    }


}
