package com.ksyun.ai.aihouseapp.binddevicelib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import wifi.bind.log.BindLog;
import app.wifi.scan.ActivityResultHelper;

/**
 * 用来给 Activity 发送 Intent startActivityForResult 的便利操作，
 * 使用专属的 Fragment ，不显示任何界面。
 *      调用方法：
 *      Intent intent = .... // 构建一个 Intent
 *      getFragmentManager().beginTransaction()
 *           .add(StartActivityFakeFragment.newInstance(intent,REQUEST_CODE,(int requestCode, int resultCode, Intent intent) ->{
 *                      // 返回调用处理
 *
 *                  }
 *           ))
 */
public class StartActivityFakeFragment extends Fragment {

    public static final String logTag = StartActivityFakeFragment.class.getName();

    private static final String ARG_INTENT = "arg_intent";
    private static final String ARG_REQUEST_CODE = "arg_request_code";

    /**
     * The listener is a plain field, not an argument. If the fragment is recreated from saved
     * state it is null: such a fragment starts nothing again, and results are dropped by the check below.
     */
    public ActivityResultHelper.ActivityResultCallback resultListener;

    public static StartActivityFakeFragment newInstance(Intent intent, int requestCode,
                                                        ActivityResultHelper.ActivityResultCallback listener){
        Bundle args = new Bundle();
        args.putParcelable(ARG_INTENT,intent);
        args.putInt(ARG_REQUEST_CODE,requestCode);
        StartActivityFakeFragment fragment = new StartActivityFakeFragment();
        fragment.setArguments(args);
        fragment.setResultListener(listener);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultListener != null){
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if(args != null){
            Intent intent = args.getParcelable(ARG_INTENT);
            int requestCode = args.getInt(ARG_REQUEST_CODE);
            if(intent != null && getActivity() != null && resultListener != null){
                if( intent.resolveActivity(getActivity().getPackageManager()) != null){
                    startActivityForResult(intent,requestCode);
                }
            }
        }else{
            BindLog.log(logTag,"没有传入参数");
        }
    }

    public void setResultListener(ActivityResultHelper.ActivityResultCallback resultListener){
        this.resultListener = resultListener;
    }
}
