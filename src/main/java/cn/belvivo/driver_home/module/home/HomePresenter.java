/*
 * Runs the home screen's startup requests. Each method wraps a HomeModel Observable in an
 * ObservableProxy bound to this presenter, subscribes, and on success writes into AppConfig or
 * UserConfig or calls back HomeActivity. queryAppConfig turns the server's speech list into a
 * VoiceConfig and stores the IM, phone, POI and help switches; when it fails, it writes fixed
 * fallback values instead. Version-check results always return to the activity with the caller's
 * tag, and only tag 1 also runs the subscriber's default failure handling.
 */
package cn.belvivo.driver_home.module.home;

import cn.belvivo.driver_common.DTO.Car;
import cn.belvivo.driver_common.DTO.Configs;
import cn.belvivo.driver_common.DTO.DriverConfigDTO;
import cn.belvivo.driver_common.DTO.TrackConfig;
import cn.belvivo.driver_common.DTO.Version;
import cn.belvivo.driver_common.DTO.VoiceConfig;
import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_common.http.CCCXSubscriber;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.rxretrofit.ObservableProxy;

import java.util.List;

import rx.Subscription;

public class HomePresenter extends HomeContract.Presenter {

    private HomeActivity mHomeActivity;
    private HomeModel mModel;

    protected HomePresenter(HomeActivity homeActivity) {
        mHomeActivity = homeActivity;
        mModel = new HomeModel();
    }

    @Override
    public void start() {

    }

    @Override
    public Subscription getDriverConfig(String cityCode) {
        return ObservableProxy.createProxy(mModel.getDriverConfig(cityCode))
                .bind(this)
                .subscribe(new CCCXSubscriber<DriverConfigDTO>(true) {
                    @Override
                    protected void onCCSuccess(DriverConfigDTO driverConfigDTO) {
                        // The activity is told first, then the navigation mode is saved. A
                        // ShowNavigation of 0 forces mode 2; otherwise the server's navigation
                        // value is saved, for example ShowNavigation 1 with navigation 3 saves 3.
                        mHomeActivity.getDriverConfigSuccess(driverConfigDTO);
                        if (driverConfigDTO.getShowNavigation() == 0) {
                            AppConfig.setNaviMode(2);
                        } else {
                            AppConfig.setNaviMode(driverConfigDTO.getNavigation());
                        }
                    }

                    // Failures are ignored, so the previously saved navigation mode stays in
                    // effect.
                    @Override
                    protected void onFailed(int errCode, String errMsg) {

                    }
                });
    }

    @Override
    public Subscription getCarInfoAndTypeByDriverNo() {
        return ObservableProxy.createProxy(mModel.getCarInfoAndTypeByDriverNo())
                .bind(this)
                .subscribe(new CCCXSubscriber<Car>() {
                    @Override
                    protected void onCCSuccess(Car car) {
                        // Caches the car in UserConfig. A failure leaves any earlier cached car
                        // untouched.
                        UserConfig.saveCar(car);
                    }

                    @Override
                    protected void onFailed(int errCode, String errMsg) {

                    }
                });
    }

    @Override
    public Subscription versionCheck(final int tag) {
        return ObservableProxy.createProxy(mModel.versionCheck(AppConfig.getVersionName())).bind(this).subscribe(new CCCXSubscriber<Version>(true) {
            @Override
            protected void onCCSuccess(Version data) {
                mHomeActivity.versionCheckSuccess(data, tag);
            }

            @Override
            protected void onFailed(int code, String errMsg) {
                // Only tag 1 reaches the base onFailed. Every tag, including 1, then goes to
                // versionCheckFail.
                if (tag == 1) {
                    super.onFailed(code, errMsg);
                }
                mHomeActivity.versionCheckFail(errMsg, code, tag);
            }
        });
    }

    @Override
    public Subscription updatePushId() {
        return ObservableProxy.createProxy(mModel.updatePushId()).bind(this).subscribe(new CCCXSubscriber<JSONObject>(false) {
            @Override
            protected void onCCSuccess(JSONObject o) {

            }

            @Override
            protected void onFailed(int ccUIHttpExpErrCode, String errMsg) {

            }
        });
    }

    @Override
    public Subscription queryAppConfig(String cityCode) {
        return ObservableProxy.createProxy(mModel.queryAppConfig(cityCode)).bind(this).subscribe(new CCCXSubscriber<Configs>() {
            @Override
            protected void onCCSuccess(Configs configs) {
                // The VoiceConfig is built from scratch, so it holds only the speeches present in
                // this response.
                VoiceConfig voiceConfig = new VoiceConfig();
                VoiceConfig.Vip vip = new VoiceConfig.Vip();
                VoiceConfig.Aide aide = new VoiceConfig.Aide();
                VoiceConfig.Bussiness bussiness = new VoiceConfig.Bussiness();
                VoiceConfig.FreeWalker freeWalker = new VoiceConfig.FreeWalker();
                List<Configs.SpeechListBean> speechList = configs.getSpeechList();
                // speechList is iterated directly, so the response must carry a list, even an
                // empty one.
                for (Configs.SpeechListBean speechListBean : speechList) {
                    int speechType = speechListBean.getBizType();
                    int processCode = speechListBean.getProcessCode();
                    String speech = speechListBean.getSpeech();
                    // bizType picks the target: 1 fills vip, 2 fills bussiness, 5 fills aide, and
                    // any other type is skipped. processCode picks the slot: 1–3 for vip and
                    // bussiness, 4–6 for aide. For example, bizType 5 with processCode 5 sets
                    // aide's photo voice. A repeated pair overwrites the earlier speech.
                    switch (speechType) {
                        case 1:
                            if (processCode == 1) {
                                vip.setArriveVoice(speech);
                            } else if (processCode == 2) {
                                vip.setStartVoice(speech);
                            } else if (processCode == 3) {
                                vip.setEndVoice(speech);
                            }
                            break;
                        case 2:
                            if (processCode == 1) {
                                bussiness.setArriveVoice(speech);
                            } else if (processCode == 2) {
                                bussiness.setStartVoice(speech);
                            } else if (processCode == 3) {
                                bussiness.setEndVoice(speech);
                            }
                            break;
                        case 5:
                            if (processCode == 4) {
                                aide.setArriveVoice(speech);
                            } else if (processCode == 5) {
                                aide.setPhotoVoice(speech);
                            } else if (processCode == 6) {
                                aide.setEndVoice(speech);
                            }
                            break;
                    }

                }
                voiceConfig.setVip(vip);
                voiceConfig.setBussiness(bussiness);
                voiceConfig.setAide(aide);
                voiceConfig.setFreeWalker(freeWalker);
                AppConfig.saveVoiceConfig(voiceConfig);
                int imOpen = configs.getImOpen();
                long imShowTime = configs.getImDialogShowTime();
                // The dialog time is multiplied by 1000 for IMContainer, for example 30 becomes
                // 30000 milliseconds. AppConfig keeps the unscaled value.
                IMContainer.setWindowAlertTimeMillisecond(imShowTime * 1000);
                // IM is enabled only when imOpen is exactly 1; any other value disables it.
                AppConfig.saveImOpen(imOpen == 1);
                AppConfig.setIMDialogShowTime(imShowTime);
                AppConfig.setPhoneSwitch(configs.getPhoneSwitch());
                // showSync is stored as a JSON array string.
                AppConfig.setShowSync(JSONArray.toJSONString(configs.getShowSync()));
                AppConfig.setUsePOI(configs.getUsePOI());
                // The show and reservation flags follow the same rule as imOpen: only 1 means
                // true.
                AppConfig.updateShowHelp(configs.getShowFirstAide() == 1);
                AppConfig.updateShowUserInfoCollect(configs.getShowCollectUserInfo() == 1);
                AppConfig.updateOnlyReciveReservation(configs.getBookOrderReceived() == 1);
            }

            @Override
            protected void onFailed(int ccUIHttpExpErrCode, String errMsg) {
                // Fallback path: the default handler runs first. IM then uses the previously saved
                // dialog time, and fixed defaults replace the phone, POI, IM and help switches.
                // The voice config and reservation flag keep their saved values.
                super.onFailed(ccUIHttpExpErrCode, errMsg);
                AppConfig.getImOpen();
                long imShowTime = AppConfig.getIMDialogShowTime();
                // handleImVersionTwo is called only on this failure path; the success path never
                // calls it.
                IMContainer.handleImVersionTwo(mHomeActivity, false);
                IMContainer.setWindowAlertTimeMillisecond(imShowTime * 1000);
                AppConfig.setPhoneSwitch(0);
                AppConfig.setUsePOI(0);
                AppConfig.saveImOpen(true);
                AppConfig.updateShowHelp(true);
                AppConfig.updateShowUserInfoCollect(true);
            }
        });
    }

    @Override
    public Subscription queryTrackConfig() {
        return ObservableProxy.createProxy(mModel.queryTrackConfig()).bind(this).subscribe(new CCCXSubscriber<TrackConfig>(false) {
            @Override
            protected void onCCSuccess(TrackConfig data) {
                // A null body is ignored, so the saved track config is kept.
                if (data != null) {
                    AppConfig.saveTrackConfig(data);
                }
            }

            @Override
            protected void onFailed(int ccUIHttpExpErrCode, String errMsg) {

            }
        });
    }
}
