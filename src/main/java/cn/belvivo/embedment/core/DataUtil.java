/*
 * Collects click and show events and, on each timer tick, turns the buffered events into one JSON
 * batch. Each batch is queued, then compressed, encrypted and posted; when the network is poor or
 * a send fails, the batch is saved to a local file instead. The constructor sets the limits,
 * requests the server public key, prunes stale files, listens for network changes and starts the
 * timer. Each tick first tries to upload a stored file piece by piece, then queues the new batch.
 * Batches are encrypted with a random session key, and that key is RSA-encrypted with the public
 * key and sent alongside. File progress is kept in the Sputil list, whose first entry the code
 * treats as the file in progress.
 */
package cn.belvivo.embedment.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import belvivo.sdk.basis.tool.common.DataWraper;
import belvivo.sdk.log.L;

import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.embedment.DTO.AllEnventDTO;
import cn.belvivo.embedment.DTO.EnventDTO;
import cn.belvivo.embedment.DTO.FileDTO;
import cn.belvivo.embedment.DTO.Status;
import cn.belvivo.embedment.NetWorkStateReceiver;
import cn.belvivo.embedment.constant.Constant;
import cn.belvivo.embedment.constant.ConstantFileAndTime;
import cn.belvivo.embedment.constant.FileStatus;
import cn.belvivo.embedment.listener.DateListener;
import cn.belvivo.embedment.listener.NetListener;
import cn.belvivo.embedment.utils.Base64;
import cn.belvivo.embedment.utils.DataCallBack;
import cn.belvivo.embedment.utils.FileUp;
import cn.belvivo.embedment.utils.GZipUtils;
import cn.belvivo.embedment.utils.HttpData;
import cn.belvivo.embedment.utils.RSAUtils;
import cn.belvivo.embedment.utils.Sputil;
import cn.belvivo.embedment.utils.XXTeaUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class DataUtil {
    /**
     * This is the handler's only case. Each tick reposts it after mTimeSpace, so the one post in
     * the constructor keeps the cycle going.
     */
    private static final int SEND_DATA = 2;
    private static final int SEND_File = 3;
    public static final String TAG = "DataUtil";
    private static final String TAG1 = "SENDFILE";
    /**
     * The field is static, so setOnceCount and setCount change the cap for every instance.
     * addClickAndShow drops events once the list holds this many.
     */
    private static int MAX_LENTH = 50;//记录点击事件个数 传递给后台的集合中最大长度
    private LinkedList<EnventDTO> mLists = new LinkedList<>();//点击事件集合
    /**
     * Holds serialized batches waiting to upload. Only the head is sent, and it leaves the queue
     * when it is sent successfully or saved to a file.
     */
    private LinkedList<String> mDatas = new LinkedList<>();//数据源；
    private Context mContext;//上下文
    private DateListener lisener;
    /**
     * Created once per instance and never replaced. It is the XXTEA key for both batches and the
     * start event.
     */
    private String mKey; //随机密钥
    private String mPublicKey; //后台提供的公钥
    /**
     * Stays empty until a key request succeeds. AddData checks it to decide between sending a
     * batch now and saving it to a file.
     */
    private String mPsdKey; //后台提供的公钥加密了的密钥
    private String mAppStart; //启动事件；
    private int mTimeSpace = 30 * 1000;//定时发送的时间（单位是毫秒）
    private String mHost;//环境域名
    /**
     * With 0, sendFailure's test count < mCountAgin is false on the first failure, so a failed
     * batch goes straight to a file.
     */
    private int mCountAgin = 0;//重试的次数
    private Random mRandom = new SecureRandom();
    /**
     * Set when a piece request starts and cleared in that request's callback, so a tick that
     * arrives mid-upload skips sendFile.
     */
    private boolean isUpFile;//判断当前是否再上传文件；
    /**
     * Set before the key request and cleared in its callback, so network changes during a pending
     * request do not start a second one.
     */
    private boolean isGetKey;  //判断是否在访问key;
    private NetWorkStateReceiver netWorkStateReceiver;//网络变化广播通知时间
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_DATA:
                    //尝试发送文件；
                    sendFile();
                    // The events are copied into the batch and then cleared, so the list can fill
                    // up to MAX_LENTH again before the next tick.
                    if (mLists.size() > 0) {
                        ArrayList<EnventDTO> strings = new ArrayList<>();
                        strings.addAll(mLists);
                        AllEnventDTO alls = new AllEnventDTO(strings);
                        // With this feature, fastjson writes an object that appears twice in full
                        // rather than as a $ref reference.
                        String psd = JSONObject.toJSONString(alls, SerializerFeature.DisableCircularReferenceDetect);
                        L.e(TAG, psd);
                        mLists.clear();
                        AddData(psd);
                    }
                    // Rescheduling at the end of each tick means a new mTimeSpace takes effect
                    // from the next tick.
                    mHandler.sendEmptyMessageDelayed(SEND_DATA, mTimeSpace);
                    break;
            }
        }

    };


    private HashMap<String, String> maps = new HashMap<>();
    private Toast mToast;

    /**
     * Order matters here. The limits and mRelease must be set before FileUp.init and deleateFile
     * run, and mKey must exist before getKey, because the key response encrypts it.
     */
    public DataUtil(boolean isRelease, Application application) {
        mContext = application;
        // The collector's host is the environment setting's, in release and test alike.
        mHost = CaocaoEnvironment.CAOCAO_TRACK;
        if (!isRelease) {
            // Only a test build creates the toast, so every mToast != null check below shows
            // progress messages in test builds only.
            mToast = Toast.makeText(mContext, "测试环境", Toast.LENGTH_SHORT);
        }
        //初始化各种参数；
        ConstantFileAndTime.init(application, isRelease);
        //初始化文件处理类；
        FileUp.init(application);
        //初始随机值
        mKey = createKey();
        //获取公钥；
        getKey();
        // A cleanup failure is swallowed, so construction still goes on to register the receiver
        // and start the timer.
        try {
            // 删除文件
            deleateFile(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(netWorkStateReceiver, filter);
        // Every connectivity change retries the key request. getKey returns at once if a key is
        // already held or a request is pending.
        netWorkStateReceiver.setLister(new NetListener() {
            @Override
            public void netChange(String netstate) {
                getKey();
            }
        });
        // The first tick comes after 30 s by default; each later tick schedules the next one.
        mHandler.sendEmptyMessageDelayed(SEND_DATA, mTimeSpace);
    }

    /**
     * 生成随机密钥
     */
    private String createKey() {
        byte[] bytes = new byte[12];
        mRandom.nextBytes(bytes);
        return Base64.encode(bytes);
    }

    /**
     * 无文件或者脏文件删除
     *
     * @param application
     */
    private void deleateFile(Application application) {
        //获取文件目录；
        File dir;
        // Test builds use shared external storage; release builds use the app-private files
        // directory.
        if (ConstantFileAndTime.mRelease) {
            // 正式版 存在应用私有目录
            dir = new File(application.getFilesDir(), ConstantFileAndTime.DIR);
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), ConstantFileAndTime.DIR);
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files != null) {
            // Pruning runs only when the directory holds more than 2 entries; with 0 to 2 files,
            // nothing is deleted.
            if (files.length > 2) {
                ArrayList<FileDTO> lists = Sputil.getFile();
                // Holds the names of all tracked files joined end to end. The check below is a
                // substring match against this string, so a file whose name appears inside this
                // string is kept.
                String datas = "";
                for (FileDTO dto : lists) {
                    datas += dto.getFilename();
                }
                for (File file : files) {
                    // When no files are tracked, every file in the directory is deleted.
                    if (TextUtils.isEmpty(datas)) {

                        boolean delete = file.delete();
                    } else {
                        if (!datas.contains(file.getName())) {
                            //如果不包含则删除文件；（文件为脏文件）
                            boolean delete = file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取公钥
     */
    private void getKey() {
        // Once a key is held it is reused, so at most one key request per instance ever succeeds.
        if (!TextUtils.isEmpty(mPublicKey)) {
            return;
        }
        if (isGetKey) {
            return;
        }
        isGetKey = true;
        L.e(TAG, "请求key");
        HttpData.getKey(mHost + Constant.GETKEY, new DataCallBack() {
            @Override
            public void onSucceed(DataWraper dataWraper) {
                try {
                    // The response data is parsed as a Status, and its status field carries the
                    // public key text.
                    Status status = JSONObject.parseObject(dataWraper.getData().toString(), Status.class);
                    mPublicKey = status.getStatus();
                    L.e(TAG, "key值    " + mPublicKey);
                    //获取当前的密钥；
                    byte[] encrypt = RSAUtils.encryptByPublicKey(mKey.getBytes(), mPublicKey);
                    mPsdKey = Base64.encode(encrypt);
                    //加载发送数据；
                    sendData(0);
                    //加载app启动事件；
                    sendAppStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback() {
                // Clearing the flag here lets a later network change issue the request again.
                isGetKey = false;
                super.callback();
            }

            @Override
            public void onNetError() {
                super.onNetError();
            }

            @Override
            public void onDataFormatError(DataWraper dataWraper) {
                super.onDataFormatError(dataWraper);
            }
        });
    }

    /**
     * 添加点击事件或者界面统计事件
     *
     * @param enventDTO
     */
    public void addClickAndShow(EnventDTO enventDTO) {

        // Events past the cap are dropped, not deferred. They are lost until the next tick empties
        // the list.
        if (mLists.size() < MAX_LENTH) {
            mLists.add(enventDTO);
        }
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    private void AddData(String datas) {
        // If another batch is already queued, the new one just waits; the send chain started from
        // onSucceed will reach it. For example, with the head in flight the size becomes 2 and
        // nothing is sent now.
        mDatas.add(datas);
        if (mDatas.size() > 1) {
            L.e(TAG, "数据长度大于1");
        } else {
            //公钥未获取到则先存入文件；
            if (TextUtils.isEmpty(mPsdKey)) {
                L.e(TAG, "公钥未获取到");
                // Without an encrypted key, the batch is taken off the queue and saved with a null
                // key; sendFile adds the key later, before that file is uploaded.
                FileUp.saveData(mDatas.remove(), null);
            } else {
                sendData(0);
            }
        }

    }

    /**
     * 发送文件；
     */
    private void sendFile() {
        //如果此状态在上传文件则暂时不上传；
        if (isUpFile) {
            return;
        }
        // The receiver reports network state as strings such as "disconnect", "2g" and "wifi"; the
        // first two stop file uploads here.
        String netState = netWorkStateReceiver.getNet();
        if ("disconnect".equals(netState)) {
            //如果未链接网络则返回；
            return;
        }
        if ("2g".equals(netState)) {
            return;
        }

        File file = FileUp.getFile();
        //如果获取文件为空则返回
        if (file == null) {
            return;
        }

        //非wifi环境下文件超过允许发送的最大长度则不传；
        if (!"wifi".equals(netState) && file.length() > ConstantFileAndTime.mFileSize) {
            return;
        }


        ArrayList<FileDTO> fileStates = Sputil.getFile();
        // This assumes the tracked list is non-empty whenever FileUp.getFile returns a file.
        FileDTO dto = fileStates.get(0);//获取第一个文件，最老的一个
        //如果小于最小发送长度并且文件保存时长不满最大保存时长则不传输；
        if (file.length() < ConstantFileAndTime.MIN_LENTH
                && System.currentTimeMillis() - dto.getTime() < ConstantFileAndTime.SAVE_TIME) {
            return;
        }

        // A file saved before the key arrived has no key. The entry's psd is RSA-encrypted now,
        // which needs the public key; without one, the upload waits.
        if (TextUtils.isEmpty(dto.getKey())) {
            //保存不用为null；
            if (TextUtils.isEmpty(mPublicKey)) {
                return;
            }
            try {
                byte[] encrypt = RSAUtils.encryptByPublicKey(dto.getPsd().getBytes(), mPublicKey);
                dto.setKey(Base64.encode(encrypt));
                Sputil.setFile(Sputil.getFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dto.setState(FileStatus.UPLOAD);
        // The piece count is a ceiling division. With 1 MB pieces, a 2.5 MB file gives i=2 and
        // j=1, so count is 3; exactly 2 MB gives 2.
        long i = file.length() / ConstantFileAndTime.SECTIOLENTH;
        int j = file.length() % ConstantFileAndTime.SECTIOLENTH == 0 ? 0 : 1;
        dto.setCount((int) (i + j));
        Sputil.setFile(Sputil.getFile());
        // The upload starts at the entry's stored index, so an interrupted file resumes from its
        // last piece.
        upSectioFile(file, dto);

    }

    /**
     * 上传文件
     *
     * @param dto
     */
    private void upFile(final FileDTO dto, final File file) {
        // Sends the whole file in one request. On success the file is deleted and its entry
        // removed; if deletion fails, the entry is marked UPALL instead.
        isUpFile = true;
        HttpData.upFileExecute(mHost + Constant.UPLOAD, dto.getUID(), file.getName(), dto.getKey(), file, new DataCallBack() {
            @Override
            public void onSucceed(DataWraper dataWraper) {
                ArrayList<FileDTO> dtos = Sputil.getFile();
                boolean delete = file.delete();
                if (!delete) {
                    //如果删除失败则文件状态为3；
                    dtos.get(0).setState(FileStatus.UPALL);
                } else {
                    //移除文件
                    FileDTO remove = dtos.remove(0);
                }
                //更新文件状态；
                Sputil.setFile(dtos);
            }

            @Override
            public void callback() {
                super.callback();
                isUpFile = false;
            }

            @Override
            public void onDataFormatError(DataWraper dataWraper) {
                super.onDataFormatError(dataWraper);
                DataError(dataWraper, file, dto);

            }
        });
    }

    /**
     * 文件分段上传；
     */
    private void upSectioFile(final File file, final FileDTO dto) {
        // A null or empty piece ends the upload before isUpFile is set, so the next tick can try
        // again.
        byte[] mFile = FileUp.getSectioFile1(file, dto.getIndex());
        if (mFile == null || mFile.length == 0) {
            return;
        }
        isUpFile = true;
        L.e(TAG1, "文件上传");
        HttpData.upFileSection(mHost + Constant.UPLOAD, mFile, dto, new DataCallBack() {
            @Override
            public void onSucceed(DataWraper dataWraper) {
                if (mToast != null) {
                    mToast.setText("第" + dto.getIndex() + "文件上传成功");
                    mToast.show();
                }
                L.e(TAG1, "文件上传成功  " + dataWraper.getData().toString());
                // UpSucceed either moves to the next piece or finishes the file, so the piece
                // requests run one after another.
                UpSucceed(file);

            }

            @Override
            public void onDataFormatError(DataWraper dataWraper) {
                super.onDataFormatError(dataWraper);
                DataError(dataWraper, file, dto);
            }

            @Override
            public void onNetError() {
                super.onNetError();
            }

            @Override
            public void callback() {
                super.callback();
                isUpFile = false;
            }
        });

    }

    /**
     * Only codes 10004, 10006 and 10007 act on state; the other codes leave the file and its entry
     * unchanged.
     */
    private void DataError(DataWraper dataWraper, File file, FileDTO dto) {
        String code = dataWraper.getCode();
        switch (code) {
            case "10001":
                break;
            case "10003":
                break;
            case "10004":
                // This code is handled like a completed upload: the file is deleted and its entry
                // removed, or the entry is marked UPALL if deletion fails.
                ArrayList<FileDTO> dtos = Sputil.getFile();
                boolean delete = file.delete();
                if (!delete) {
                    //如果删除失败则文件状态为3；
                    dtos.get(0).setState(FileStatus.UPALL);
                } else {
                    //移除文件
                    FileDTO remove = dtos.remove(0);
                }
                //更新文件状态；
                Sputil.setFile(dtos);

                break;
            case "10006":
                //没有数据；
                if (lisener != null) {
                    lisener.noData();
                }
                break;
            case "10007":

                try {
                    // The status field gives the piece index to resume from, and a negative value
                    // means move on to the next piece. Example with count 5 and index 1: status -1
                    // gives 2, so piece 2 is sent; status 4 reaches count-1, so the index becomes
                    // 4 and the file finishes.
                    Status status = JSONObject.parseObject(dataWraper.getData().toString(), Status.class);
                    int success = Integer.parseInt(status.getStatus());
                    if (success < 0) {
                        success = dto.getIndex() + 1;
                    }
                    if (success >= dto.getCount() - 1) {
                        dto.setIndex(dto.getCount() - 1);
                        UpSucceed(file);
                        return;
                    }
                    dto.setIndex(success);
                    upSectioFile(file, dto);
                } catch (Exception e) {
                    //服务器出现问题；
                    //如果处于最后一个环节，则直接跳过；
                    UpSucceed(file);
                }
                break;
            case "100002":
                break;
        }
    }

    /**
     * 设置一次上传事件的最大个数
     *
     * @param count
     */
    public void setOnceCount(int count) {
        if (count > 0) {
            MAX_LENTH = count;
        }
    }

    /**
     * 文件上传完成；
     *
     * @param file
     */
    private void UpSucceed(File file) {
        // Works on the first tracked entry read fresh from Sputil, not on the dto that was passed
        // along the calls.
        ArrayList<FileDTO> dtos = Sputil.getFile();
        FileDTO dto = dtos.get(0);
        // The last piece has index count-1; with count 3, the pieces are 0, 1 and 2.
        if (dto.getIndex() >= dto.getCount() - 1) {
            //如果当前上传的是最后一个分片则删除本地文件，删除失败则置state状态为3；
            boolean delete = file.delete();
            if (!delete) {
                //如果删除失败则文件状态为3；
                dtos.get(0).setState(FileStatus.UPALL);
            } else {
                //移除文件
                FileDTO remove = dtos.remove(0);
            }
            //更新文件状态；
            Sputil.setFile(dtos);
        } else {
            // The new index is saved before the next request, so a restart resumes from the
            // following piece.
            dto.setIndex(dto.getIndex() + 1);
            //更新文件状态；
            Sputil.setFile(dtos);
            upSectioFile(file, dto);
        }
    }

    /**
     * count is the retry attempt number, passed through SendString and sendFailure; every fresh
     * send here starts at 0.
     */
    public void sendData(int count) {
        if (mDatas.size() == 0) {
            return;
        }
        String s = mDatas.get(0);
        L.e("CaoCaoData", s);
        //先压缩  在加密
        s = Base64.encode(GZipUtils.compress(s));
        s = XXTeaUtils.encryptToBase64String(s, mKey);
        SendString(count, s);
    }

    private void SendString(final int count, final String s) {
        // The shared map is overwritten on each call with the latest payload and encrypted key.
        maps.put("app_service_event", s);
        maps.put("key", mPsdKey);
        String net = netWorkStateReceiver.getNet();
        // The "unknown" state is sent as if connected; any other state, including "disconnect" and
        // "2g", saves the batch to a file instead.
        switch (net) {
            case "3g":
            case "4g":
            case "wifi":
            case "unknown":
                L.e(TAG, "准备上传");
                HttpData.postStringExecute(mHost + Constant.ENVENT, maps, new DataCallBack() {
                    @Override
                    public void onSucceed(DataWraper dataWraper) {
                        L.e(TAG, "数据上传成功   " + dataWraper.getData().toString());
                        if (mToast != null) {
                            mToast.setText("数据上传成功");
                            mToast.show();
                        }
                        // The head is removed only after success, and the next batch follows at
                        // once, so the queue drains one request at a time.
                        mDatas.remove(0);
                        if (mDatas.size() != 0) {
                            sendData(0);

                        }
                    }

                    @Override
                    public void onDataFormatError(DataWraper dataWraper) {
                        super.onDataFormatError(dataWraper);
                        String code = dataWraper.getCode();
                        //如果没数据，通知监听；否则按失败处理
                        if (code.equals("10006")) {
                            if (lisener != null) {
                                lisener.noData();
                            }
                        } else {
                            sendFailure(count, s);
                        }
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        sendFailure(count, s);
                    }
                });
                break;
            case "disconnect":
            case "2g":
            default:
                //断网和2g不传，存入本地文件
                FileUp.saveData(mDatas.remove(0), mPublicKey);
                break;

        }
    }

    private void sendFailure(int count, String s) {
        // Example with mCountAgin 2: attempts 0, 1 and 2 are made, and when attempt 2 fails the
        // batch is saved to a file.
        if (count < mCountAgin) {
            SendString(count + 1, s);
        } else {
            //本地存储文件，继续发送下一个
            FileUp.saveData(mDatas.remove(0), mPublicKey);
            // Moves on to the next queued batch, so one failed batch does not hold up the rest.
            sendData(0);
        }
    }

    /**
     * 设置定时发送的时间间隔（单位是秒）
     *
     * @param time
     */
    public void setTimeSpace(int time) {
        // Values below 10 seconds are ignored; 15 becomes 15000 ms and applies from the next
        // reschedule.
        if (time >= 10) {
            mTimeSpace = time * 1000;
        }
    }

    /**
     * Unlike setOnceCount, this stores the value without a range check.
     */
    public void setCount(int count) {
        //一次上传的最大事件个数
        MAX_LENTH = count;
    }

    public void setLisener(DateListener lisener) {
        this.lisener = lisener;
    }

    /**
     * 设置app启动数据
     */
    public void setAppStart(String datas) {
        L.e("mAppStart" + "   " + datas);
        //启动事件压缩并加密；
        mAppStart = Base64.encode(GZipUtils.compress(datas));
        mAppStart = XXTeaUtils.encryptToBase64String(mAppStart, mKey);
        sendAppStart();

    }

    /**
     * 发送启动事件；
     */
    private void sendAppStart() {
        // This is called both from setAppStart and from the key response, so whichever of the two
        // happens second sends the event.
        if (mAppStart == null || mPublicKey == null) {
            //如果启动事件或者公钥为空则不发送
            return;
        }
        L.e("mAppStart" + "   " + mAppStart);
        HashMap<String, String> map = new HashMap<>();
        map.put("app_service_logic", mAppStart);
        map.put("key", mPsdKey);
        HttpData.postStringExecute(mHost + Constant.APPSTART, map, new DataCallBack() {
            @Override
            public void onSucceed(DataWraper dataWraper) {
                //启动事件上传成功
                Sputil.setCallHistoryTime(System.currentTimeMillis());
                if (mToast != null) {
                    mToast.setText("启动事件上传成功");
                    mToast.show();
                }

            }


            @Override
            public void onDataFormatError(DataWraper dataWraper) {
                super.onDataFormatError(dataWraper);
                String code = dataWraper.getCode();
                if (code.equals("10006") && lisener != null) {
                    lisener.noData();
                }
            }

            @Override
            public void onNetError() {
                super.onNetError();
            }
        });
    }
}
