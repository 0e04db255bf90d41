/*
 * Merchant screen for the shop's location record and its photos. initData loads the saved
 * location, reverse-geocodes its coordinates into an address and then loads the photo thumbnails;
 * a location fix taken on request is uploaded and the same chain runs again. Photos are uploaded
 * after the user picks a type label and one image, and the thumbnail list is rebuilt after each
 * upload or on an EventBus event. sid is read once in initView, and geoId holds the first location
 * record last loaded, which the delete request uses. A progress dialog spans each chain and is
 * closed when the thumbnails arrive or when a request with its own error handler fails.
 */
package com.miribex.business.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.entity.EventMsg;
import com.miribex.business.entity.NearImgEntity;
import com.miribex.business.entity.ShoplocalEntity;
import com.miribex.business.ui.adapter.NearbyImgAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.ImgUtils;
import com.miribex.business.utils.NetUtil;
import com.miribex.business.view.LinLayoutManager;
import com.miribex.business.view.bottompopmenu.BottomPopMenuString;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;

/**
 * 地点定位，图片等
 */
public class ShopPhotoLocalActivity extends IBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code passed to the image selector and matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x17;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_my_local)
    TextView tvMyLocal;
    @BindView(R.id.tv_poto)
    TextView tvPoto;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.del_local)
    TextView delLocal;

    private AMapLocationClient mLocationClient = null;
    private NearbyImgAdapter mAdapter;
    /**
     * imgType holds the label chosen in chosePotoType and becomes the name of the next uploaded
     * image.
     */
    private String sid, imgType = "";
    private String localType;
    private BottomPopMenuString mBottomPopMenul;
    /**
     * Id of the first record from the last getLocal; it stays 0 until a record has been loaded.
     */
    private int geoId;
    private List<NearImgEntity> mEntityList = new ArrayList<>();

    @Override
    public void initView() {
        // sid identifies the shop in every request this screen sends.
        sid = SPUtils.getSharedStringData(mContext, "SID");

        // The guard keeps a repeated initView from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LinearLayoutManager manager = new LinLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new NearbyImgAdapter(R.layout.item_near_img, mEntityList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        delLocal.setVisibility(View.GONE);

        // The client is only created here; locating starts when the user taps the location text
        // and the permissions are granted.
        initLocation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_photo_local;
    }

    @Override
    public void initData() {
        getLocal();
    }

    /**
     * 获取已上传当地印象列表位置
     */
    private void getLocal() {
        startProgressDialog();
        String msg = "get_shopGeoInfo_list?sid=" + sid;
        // Only the first record is shown; with no records the type label and address are left
        // unchanged and only the thumbnails are loaded.
        mService.sendMsg(msg, (byte) 0, (byte) 0).done(o -> {
            ShoplocalEntity entity = new Gson().fromJson(o.toString(), ShoplocalEntity.class);
            if (entity != null && entity.getData() != null && entity.getData().size() > 0) {
                geoId = entity.getData().get(0).getId();
                tvType.setVisibility(View.VISIBLE);
                tvType.setText("定位类型: " + entity.getData().get(0).getType());

                double x = entity.getData().get(0).getGps().getX();
                double y = entity.getData().get(0).getGps().getY();
                // 不小于90的坐标值作为经度，另一个作为纬度
                double longitude = 0;
                // For gps (30.5, 120.2) x stays and y becomes the longitude and takes x, giving
                // latitude 30.5 and longitude 120.2; for (120.2, 30.5) x becomes the longitude and
                // y stays 30.5, giving the same pair.
                if (!(x < 90)) {
                    longitude = x;
                    x = 0;
                }
                if (!(y < 90)) {
                    longitude = y;
                    y = x;
                }
                getAddessInfo(y, longitude);
            }
            // Called whether or not a record exists; it is what closes the progress dialog opened
            // above.
            getSmallImg();
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                stopProgressDialog();
                showShortToast(message);
            }
        });

    }

    /**
     * 根据经纬度获取详细地址返回
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void getAddessInfo(double latitude, double longitude) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed or empty search keeps the current address text and leaves the delete
                // button as it was.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                Log.e("formatAddress", "formatAddress:" + formatAddress);

                Log.e("formatAddress", "rCode:" + rCode);
                if (!StringUtils.isEmpty(formatAddress)) {
                    tvMyLocal.setText(formatAddress);
                    delLocal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });

        LatLonPoint point = new LatLonPoint(latitude, longitude);
        // The query uses a radius of 200 and the autonavi coordinate type; the result arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }


    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // With the GPS provider off no fix is used, even though the options also allow Wi-Fi
            // positioning.
            boolean isOpenGPS = isGpsEnabled(getApplicationContext());
            if (!isOpenGPS) {
                showShortToast("未打开GPS！");

            } else {
                if (null != location) {
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // Updates keep arriving every 4000 ms until the first successful fix, so
                        // locating is stopped here and only that fix is uploaded.
                        mLocationClient.stopLocation();

                        if (NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
                            // Location types below the Wi-Fi constant are labelled GPS and all
                            // others WIFI.
                            if (location.getLocationType() < AMapLocation.LOCATION_TYPE_WIFI) {
                                localType = "GPS";
                            } else {
                                localType = "WIFI";
                            }
                            tvMyLocal.setText(location.getAddress());
                            tvType.setText("当前定位类型:" + localType);
                            delLocal.setVisibility(View.VISIBLE);
                            // The upload then runs getLocal, which replaces this address with the
                            // one reverse-geocoded from the stored record.
                            uploadLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), localType);
                        } else {
                            showLongToast("当前无网络连接！");
                        }
                    } else {
                        showLongToast("定位失败！");
                    }
                } else {
                    showLongToast("定位失败！");
                }
            }
        }
    };

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(locationListener);
    }

    private void startLocation() {
        // The options are applied on every start, so each tap locates with these settings.
        mLocationClient.setLocationOption(getDefaultOption());
        mLocationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不设置gps优先
        mOption.setHttpTimeOut(20000);//设置网络请求超时时间
        mOption.setInterval(4000);//设置定位间隔
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言
        return mOption;
    }

    @Override
    protected void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fix not yet reached when the screen pauses is dropped, and nothing restarts it on
        // resume; the user must tap again.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 用于判断GPS是否打开
     *
     * @param context
     * @return true 表示开启
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return null != locationManager ? locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
    }

    /**
     * 提交定位信息到服务器
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param accuracy 精度
     * @param type 定位类型
     */
    private void uploadLocation(double latitude, double longitude, double accuracy, String type) {
        startProgressDialog();
        // Coordinates are sent in parentheses with latitude first, e.g.
        // gps=(30.5,120.2)&precision=15.0&type=GPS.
        String msg = "upload_shop_geo_info?gps=(" + latitude + "," + longitude + ")&precision=" + accuracy + "&type=" + type + "&sid=" + sid;
        mService.sendMsg(msg, (byte) 0, (byte) 0).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                getLocal();
            }
        }).fail(new ErrorCallback(mContext));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is used, since the selector runs in single mode.
        if (requestCode == REQUEST_CODE && null != data) {
            byte[] imgBt = new byte[0];
            List<String> pathList = data.getStringArrayListExtra("select_result");
            String path = pathList.get(0);
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Camera images with a nonzero degree from readPictureDegree are decoded, rotated by
            // that degree and re-encoded; all other images are sent as the file's bytes.
            if (isCameraImage) {
                int degree = ImgUtils.readPictureDegree(path);
                if (degree != 0) {
                    // The try-with-resources block closes the stream even when decoding throws.
                    try (FileInputStream in = new FileInputStream(path)) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap original = BitmapFactory.decodeStream(in);
                        Bitmap rotated = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                        imgBt = DnCommonUtils.Bitmap2byte(rotated);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    imgBt = DnCommonUtils.File2byte(path);
                }
            } else {
                imgBt = DnCommonUtils.File2byte(path);
            }
            uploadImg(imgType, imgBt);

        }
    }

    private void uploadImg(String type, byte[] img) {
        startProgressDialog();
        // The chosen type label becomes the image name on the server; the bytes go as the second
        // argument of sendMsg, where other requests pass (byte) 0.
        String msg = "upload_shop_image?sid=" + sid + "&name=" + type;

        mService.sendMsg(msg, img, (byte) 0).done(o -> {
            showShortToast("上传成功！");
            // Reloading the thumbnails is what closes the dialog on success.
            getSmallImg();
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                stopProgressDialog();
                showShortToast(message);
            }
        });
    }

    private void photo() {
        // The selection comes back to onActivityResult under REQUEST_CODE.
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(true)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .start(this, REQUEST_CODE); // 打开相册
    }

    /**
     * 获取本地图片列表
     */
    private void getSmallImg() {
        String msg = "query_shop_small_image?sid=" + sid;
        mService.sendMsg(msg, (byte) 0, (byte) 0)
                .done(o -> {
                    if (o instanceof List) {
                        List<Pair> list = (List<Pair>) o;
                        // A fresh list replaces the old one, so the adapter shows exactly the
                        // images the server returned.
                        mEntityList = new ArrayList<>();
                        for (Pair temp : list
                        ) {
                            NearImgEntity entity = new NearImgEntity();
                            String pair = (String) temp.first;
                            // Each key must have the form id=…&…lable=…; for "id=12&lable=门面" the
                            // id is "12" and the label "门面". A key with no & makes substring
                            // throw.
                            String id = pair.substring(pair.indexOf("id=") + 3, pair.indexOf("&"));
                            String lable = pair.substring(pair.indexOf("lable=") + 6);
                            entity.setId(id);
                            if (StringUtils.isEmpty(lable)) lable = "";
                            entity.setLable(lable);
                            // The full key is kept as the image name next to the parsed id and
                            // label.
                            entity.setImgName((String) temp.first);
                            byte[] bt = (byte[]) temp.second;
                            Bitmap bitmap = DnCommonUtils.getPicFromBytes(bt, null);
                            entity.setBitmap(bitmap);
                            mEntityList.add(entity);
                        }
                        mAdapter.setNewData(mEntityList);
                        stopProgressDialog();
                    } else {
                        LogUtils.logi("类型错误----------------------------------------");
                    }
                }).fail(new ErrorCallback(mContext));
    }


    @OnClick({R.id.tv_back, R.id.tv_my_local, R.id.tv_poto, R.id.del_local})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_my_local:
                final RxPermissions rxPermission = new RxPermissions(this);
                // Locating starts only once both location permissions are granted.
                rxPermission.request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION") // 请求获取定位权限
                        .subscribe(granted -> {// granted为请求的结果，true为成功，false为失败
                            if (granted) {
                                startLocation();
                            } else {
                                showLongToast("你已拒绝定位权限，将无法进行定位操作！");
                            }
                        });

                break;
            case R.id.tv_poto:
                chosePotoType();
                break;
            case R.id.del_local:
                delLocal();
                break;
        }
    }

    /**
     * 获取照片类型
     */
    private void chosePotoType() {
        List<String> list = new ArrayList<>();
        //照片类型：门面、吧台、营业执照
        list.add("门面");
        list.add("吧台");
        list.add("营业执照");

        this.mBottomPopMenul = new BottomPopMenuString(this, list, "选择照片类型");
        // The position indexes the list above, so the tapped label becomes imgType before the
        // selector opens.
        this.mBottomPopMenul.setOnButtonClickListener(position -> {
            imgType = list.get(position);
            mBottomPopMenul.diss();
            photo();
        });

        if (mBottomPopMenul != null)
            mBottomPopMenul.show();
    }


    /**
     * 删除定位信息
     */
    private void delLocal() {
        startProgressDialog();

        // Deletes the record whose id getLocal stored; the address, type and delete button are
        // reset only after the server confirms.
        String msg = "del_shop_geo_info?sid=" + sid + "&geoId=" + geoId;
        mService.sendMsg(msg, (byte) 0, (byte) 0).done(o -> {
            stopProgressDialog();
            showShortToast("删除定位信息成功！");
            tvMyLocal.setText("获取当前定位信息");
            delLocal.setVisibility(View.GONE);
            tvType.setVisibility(View.GONE);
        }).fail(new ErrorCallback(this) {
            @Override
            protected void _onError(String message) {
                super._onError(message);
                stopProgressDialog();
                showShortToast(message);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NearImgEntity entity = (NearImgEntity) adapter.getData().get(position);
        // Only images with a parsed id open the full-size view, which receives that id.
        if (entity != null && !StringUtils.isEmpty(entity.getId())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", entity.getId());
            startActivity(BigImgActivity.class, bundle);
        }
    }

    //接收刷新图片列表的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventMsg event) {
        if (null != event.getMsg()) {
            int tag = event.getTag();
            // Only events with a non-null message and tag 31 reload the thumbnails.
            if (tag == 31) {
                getSmallImg();
            }
        }
    }
}
