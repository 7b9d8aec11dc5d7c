/*
 * Downloads a file over HTTP into a local directory and reports start, progress, finish and
 * failure to a DownloadListener. It uses Retrofit on an OkHttp client with 30-second timeouts. The
 * constructor builds the client first, then the Retrofit instance for a base URL, then the
 * PatchInterface service. A file already present at the target path is reported finished without
 * any request. Otherwise the request runs asynchronously and the body is copied to disk on a new
 * thread, so the listener calls made while writing come from that thread.
 */
package com.renladex;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownLoadPatch {

    /**
     * Timeouts in seconds, applied to connect, read and write by the constructor's OkHttp builder.
     */
    public static final int ConnectTimeout = 30;
    public static final int ReadTimeout = 30;
    public static final int WriteTimeout = 30;

    private static final String TAG = "SdkInvoker";

    private OkHttpClient mHttpClient;
    private Retrofit mRetrofit;
    /**
     * Holds only the most recent download call; each downloadFile call overwrites it.
     */
    private Call<ResponseBody> mCall;
    private PatchInterface patchApi;

    public DownLoadPatch(String url) {
        mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(ConnectTimeout, TimeUnit.SECONDS)
            .readTimeout(ReadTimeout, TimeUnit.SECONDS)
            .writeTimeout(WriteTimeout, TimeUnit.SECONDS)
            .build();
        // The client must already exist here, since buildRetrofit hands mHttpClient to the
        // Retrofit builder.
        buildRetrofit(url);
        patchApi = createService(PatchInterface.class);
    }

    /**
     * Replaces mRetrofit, so only services created afterwards use the new base URL; Retrofit
     * rejects a base URL whose path does not end in '/'.
     */
    public Retrofit buildRetrofit(String path) {
        mRetrofit = new Retrofit.Builder()
            .baseUrl(path) // 设置服务器路径
            .client(mHttpClient)
            .build();
        return mRetrofit;
    }

    public <T> T createService(Class<T> tClass) {
        return mRetrofit.create(tClass);
    }

    /**
     * 文件下载方法
     */
    public void downloadFile(String url, String filePath, final DownloadListener downloadListener) {
        if (!FileUtil.createOrExistsDir(filePath)) {
            Log.i(TAG, url + filePath + "  文件路径创建失败");
            return;
        }
        int indexf = url.lastIndexOf("/");
        String fileName = url;
        if (indexf != -1) {
            fileName = url.substring(indexf);
        }
        final String savePath = filePath + File.separator + fileName;
        //判断这个文件是否存在
        final File saveFile = new File(savePath);
        // An existing file counts as already downloaded and is reported finished with no request,
        // which is why a failed write must not leave a partial file behind.
        if(saveFile.exists()){
            Log.i(TAG, fileName + " 已经存在");
            downloadListener.onFinish(savePath);
            return;
        }else{
            Log.i(TAG, "URL:"+url);
        }
        patchApi = createService(PatchInterface.class);
        mCall = patchApi.downloadFile(url);
        // enqueue returns at once and delivers the outcome to one of the two callbacks below.
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Log.i(TAG, "RESULT:"+response.code()+","+response.message());
                // Retrofit leaves body() null for non-2xx responses, so HTTP errors end here as
                // onFailure.
                if (response.body() == null) {
                    Log.e(TAG, "response.body() == null");
                    downloadListener.onFailure();
                    return;
                }
                // Copying moves to a new thread because Retrofit delivers callbacks on the Android
                // main thread, where blocking disk and network reads must not run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    writeFileToDisk(response, saveFile, downloadListener);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and timeouts arrive here, before any file has been created.
                downloadListener.onFailure();
            }
        });
    }

    /**
     * 首先将文件写到本地
     */
    private void writeFileToDisk(Response<ResponseBody> response, File file,
        DownloadListener downloadListener) {
        // onStart fires on the worker thread before the output file is opened.
        downloadListener.onStart();
        InputStream ins = response.body().byteStream();
        // OkHttp returns -1 when the length is unknown, so onProgress may receive a total of -1.
        long fileSize = response.body().contentLength();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);// 打开文件输出流
            byte[] buf = new byte[1024 * 4];
            long len = 0; // 记录总共下载了多少
            int size = -1; // 每次下载的大小
            while ((size = ins.read(buf)) != -1) { // 循环从输入流读取 buffer字节
                fos.write(buf, 0, size);  // 将buffer中的数据写到本地文件中
                len += size;  // 累加下载的大小
                downloadListener.onProgress(len, fileSize);
            }
            downloadListener.onFinish(file.getAbsolutePath()); // 下载文件保存的绝对路径
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Opening the output failed, so there is no partial file to delete.
            downloadListener.onFailure();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file would count as downloaded on the next call.
            file.delete();
            downloadListener.onFailure();
        } finally {// 关闭所有连接
            // Both streams are closed on success and failure alike; the file stream is closed
            // before the response stream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
