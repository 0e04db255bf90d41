/*
 * Reads framed replies and pushes from the service socket in an endless loop and settles the
 * deferreds of pending requests. readerBuff splits the stream into frames of a 6-byte header and a
 * body; frames of type 2 are server pushes that update application-wide cash and invoice lists and
 * go to the current activity without touching the request queue. Every other frame takes the next
 * envelope from msgQueue and resolves or rejects its deferred according to the format byte, so
 * replies are paired with requests only by order. Read failures and interruption reject queued
 * envelopes, and read failures also close the stream and notify NetworkService.
 */
package com.miribex.business.socket;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.miribex.business.base.IBaseActivity;
import com.miribex.business.base.MyBaseApplication;
import com.miribex.business.entity.ErrorRespose;
import com.miribex.business.entity.InvoicetypeListEntity;
import com.miribex.business.entity.PushEntity;
import com.miribex.business.entity.SetCashEntity;
import com.miribex.business.ui.user.LoginActivity;
import com.miribex.business.utils.ActivityUtil;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;
import com.easy.common.commonutils.TimeUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入线程
 * 把消息体包装成 {@link NetworkService.MessageEnvelope} 的形式
 */
public class InputThread extends Thread {

    /**
     * Socket stream read by this thread; it is closed here when a read or decode fails.
     */
    InputStream in;
    LinkedBlockingDeque<NetworkService.MessageEnvelope> msgSending;
    /**
     * Each non-push frame consumes one envelope from this pool, and rejectAllSending walks its
     * processed entries.
     */
    ProducterAndCustomerPool<NetworkService.MessageEnvelope> msgQueue;
    /**
     * Told about a failure through onInputThreadException, after the stream is closed and pending
     * envelopes are rejected.
     */
    NetworkService mService;

    InputThread(NetworkService service, InputStream in, ProducterAndCustomerPool<NetworkService.MessageEnvelope> q) {
        this.mService = service;
        this.msgQueue = q;
        this.in = in;
    }

    @Override
    public void run() {
        NetworkService.MessageEnvelope m = null;
        // Interruption is checked only here, between frames, so it takes effect after the current
        // read and dispatch finish.
        while(true) {
            if (isInterrupted()) {
                rejectAllSending("接收被终止");
                LogUtils.logd("OutputThread finished ! " + this);
                return ;
            }
            try {
                NetworkService.MessageEnvelope packageData = readerBuff(in);

                byte type = packageData.getType();
                byte format = packageData.getFormat();
                byte[] bytes = packageData.getBody();//消息体
                // Decoded with the platform default charset; this text is used for logging, push
                // parsing and the format 0 JSON.
                String strMsg = new String(bytes);
                LogUtils.logi("--yj--  type--->:  " + type + "   format--->:" + format + "    msg--->:" + strMsg);
                // Pushes are handled before any queue access, so they never consume an envelope
                // meant for a request reply.
                if(type == 2){
                    //type == 2 的时候接收到是 服务器推送的 PushEntity
                    Gson gson = new Gson();
                    PushEntity pushEntity = gson.fromJson(strMsg, PushEntity.class);
                    String msgType = pushEntity.getMsgType();
                    if (StringUtils.equals(msgType, "ShopReceive_StartCashPay")) {
                        Log.i("--yj--","推送现金支付--> "+strMsg);
                        //type> 推送现金支付
                        SetCashEntity setCashEntity = gson.fromJson(strMsg, SetCashEntity.class); //解析数据
                        // The push is stored first; when the list holds an entry with the same
                        // user id, selectUserIdTimeBig then prunes that user's entries by time.
                        MyBaseApplication.setCashList(setCashEntity);//接收服务器推送的现金支付存入集合中进行保存
                        if(MyBaseApplication.getCashList().size()>0){
                            if(isEquals(setCashEntity.getUserId())){
                                selectUserIdTimeBig(setCashEntity);
                            }
                        }
                    } else if (StringUtils.equals(msgType, "ShopReceive_ConfirmInvoiceType")) {
                        //type> 推送设置发票类型&&数量
                        Log.i("--yj--","推送在线支付--> 设置发票类型&&数量--> "+strMsg);
                        InvoicetypeListEntity invoicetypeListEntity = gson.fromJson(strMsg, InvoicetypeListEntity.class); //解析数据
                        // Invoice pushes are kept one per pid: the first entry for a pid is stored
                        // and later pushes with the same pid are dropped.
                        if(MyBaseApplication.getInvoiceTypeNumList().size() == 0){ //当发票数据集合为0的时候直接进行存储不用判断
                            MyBaseApplication.setInvoiceTypeNumList(invoicetypeListEntity);
                        }else {
                            if(isEqualInvoicePid(invoicetypeListEntity.getPid())){
                                MyBaseApplication.setInvoiceTypeNumList(invoicetypeListEntity);
                            }
                        }
                    }
                    //处理消息
                    Activity activity = ActivityUtil.getCurrentActivity();
                    if(activity instanceof IBaseActivity){
                        ((IBaseActivity) activity).onReceiveRemoteMsg(pushEntity);
                    }
                    continue;
                }
                // Blocks until an envelope is available; on interruption the flag is restored so
                // the check at the top of the loop rejects the rest and ends the thread, and the
                // frame just read is dropped.
                try {
                    m = msgQueue.take();
                } catch (InterruptedException e) {
                    interrupt();
                    continue;
                }

                try {
                    if (format == 0) { // 纯JSON解析
                        if (type == 0) { // 响应消息
                            try {
                                JSONObject json = new JSONObject(strMsg);
                                // optInt yields 0 when state is absent or not numeric, which sends
                                // such replies down the error path.
                                int respState = json.optInt("state");
                                if (respState == 200) {

                                    // A successful reply resolves with the raw JSON text, leaving
                                    // parsing to the caller.
                                    m.getDeferred().resolve(strMsg);
                                } else {

                                    // Error replies are sorted by their own state and data: 5 uses
                                    // msg with a fallback text, 0 with data code 6 logs the user
                                    // out, otherwise data msg or a generic text is used.
                                    ErrorRespose error = JsonUtils.fromJson(strMsg, ErrorRespose.class);
                                    if(error.getState()==5){

                                        String msg = error.getMsg();
                                        if(StringUtils.isEmpty(msg))
                                            msg = "服务器错误，请联系管理员！";
                                        m.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, msg));
                                    }else if(error.getState()==0&&error.getData()!=null&&error.getData().getCode()==6){
                                        // Clearing the stored TOKEN and opening LoginActivity
                                        // forces a new login; FLAG_ACTIVITY_NEW_TASK is needed
                                        // because the start comes from the application context,
                                        // and the deferred is still rejected afterwards.
                                        SPUtils.removeKeyData(BaseApplication.getAppContext(), "TOKEN");
                                        Intent intent = new Intent(BaseApplication.getAppContext(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MyBaseApplication.getAppContext().startActivity(intent);
                                        m.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, error.getData().getMsg()));
                                    } else if(error.getData()!=null&&!StringUtils.isEmpty(error.getData().getMsg())) {

                                        m.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, error.getData().getMsg()));
                                    }else {
                                        m.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, "服务器返回未知状态，请升级客户端！"));
                                    }

                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    else if (format == 3) {
                        // The whole body is one named message: a 2-byte name length, the name,
                        // then the payload. Example: body 00 03 61 62 63 09 gives name "abc" and
                        // payload [09].
                        Pair<String, byte[]> ret = decodeByteMsgWithLen(bytes, 0, bytes.length);
                        m.getDeferred().resolve(ret);
                    } else if (format == 4) {
                        // 如果是 需要返回List的类型 就会是4

                        //消息名称: 2字节长度 + utf-8 字符串
                        int msgName_len = ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
                        new String(bytes, 2, msgName_len, "utf-8");

                        // The 2-byte big-endian entry count follows the name; for a 3-byte name it
                        // sits at bytes 5 and 6, and entries start at offset 7.
                        final int msg_count = ((bytes[msgName_len + 2 + 1] & 0xFF))
                                + ((bytes[msgName_len + 2 + 0] & 0xFF) << 8);
                        int offset = 2 + msgName_len + 2;

                        List<Pair<String, byte[]>> ret = new ArrayList<>();

                        // Each entry is a 4-byte length followed by a named message;
                        // decodeOneByteMsg returns the offset just past it, so entries are read
                        // back to back.
                        for (int i = 0; i < msg_count; i++) {
                            Pair<Pair<String, byte[]>, Integer> entry = decodeOneByteMsg(bytes, offset);
                            ret.add(entry.first);
                            offset = entry.second;
                        }
                        m.getDeferred().resolve(ret);
                    }
                } catch (IOException ex) { //解析异常
                    // Only decoding failures reach here, since the utf-8 string conversion
                    // declares UnsupportedEncodingException; the envelope already taken is
                    // rejected along with the others before the thread ends.
                    LogUtils.logd("--yj--", "网络错误,停止接收--> " + ex.toString());
                    try {
                        in.close();
                    } catch (IOException e1) {
                    }
                    if (m != null)
                        m.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR, "网络错误,停止接收"));
                    rejectAllSending("网络错误,停止接收");
                    mService.onInputThreadException(this, ex);
                    return;
                }
            }catch(IOException ex){ //网络异常
                // Read failures from readerBuff land here, including EOFException when the peer
                // closes; no envelope was taken for this frame, so only the queued ones are
                // rejected.
                LogUtils.logd("--yj--", "网络错误,停止接收--> " + ex.toString());
                try {
                    in.close();
                } catch (IOException e1) {
                }
                rejectAllSending("网络错误,停止接收");
                mService.onInputThreadException(this, ex);
                return;
            }
        }
    }

    /**
     * Rejects every envelope that the pool's iteratorProcessed yields with SERVICE_STATE_ERROR and
     * the given text, so their callers receive a failure.
     */
    public void rejectAllSending(String msg) {
        for (NetworkService.MessageEnvelope m: msgQueue.iteratorProcessed()) {
            m.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR, msg));
        }
    }


    public NetworkService.MessageEnvelope readerBuff(InputStream in) throws IOException{

        //读报文头 6个字节
        byte[] buff = new byte[6];
        // read may return fewer bytes than asked, so the loop advances by each count until all 6
        // header bytes are in; -1 means the stream ended.
        for(int i=0, readCount=0; i<buff.length; i+=readCount){
            readCount = in.read(buff, i, (buff.length-i));
            if(readCount==-1){
                throw new EOFException("连接关闭!");
            }
        }
        /*
        //第一 4为报文长度  第五个位消息类型 type， 第六个消息格式 format
        一个int  占 4个字节
        一个long 占 8个字节
         */

        int realMsgLen = ((buff[0] << 24) & 0xFF000000) |
                ((buff[1] << 16) & 0x00FF0000) |
                ((buff[2] << 8) & 0x0000FF00) |
                ((buff[3] << 0) & 0x000000FF);

        byte type = buff[4];
        byte format = buff[5];

        // The length is big-endian with each byte masked to avoid sign extension, e.g. 00 00 01 02
        // gives 258; a set top bit makes it negative, which is rejected.
        if (realMsgLen < 0) {
            throw new IOException("报文长度错误: " + realMsgLen);
        }

        //读消息体
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(realMsgLen, 8192));
        // The body is gathered in 8 KB chunks into a growing buffer, so a large declared length
        // does not allocate its full size up front; a length of 0 gives an empty body.
        byte[] chunk = new byte[8192];
        for(int remaining = realMsgLen; remaining > 0; ){
            int readCount = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if(readCount==-1){
                throw new EOFException("连接关闭!");
            }
            body.write(chunk, 0, readCount);
            remaining -= readCount;
        }
        byte[] bytes = body.toByteArray();

        String strMsg = new String(bytes);

        // The first envelope argument is null; run only reads type, format and body from it.
        return new NetworkService.MessageEnvelope(null, type, format, bytes);
    }

    /**
     * len counts from offset and covers the name's 2-byte length, the name and the payload; the
     * payload is whatever follows the name. Example: offset 4, len 7, name length 3: head.second
     * is 9, so the payload is 7 - 5 = 2 bytes.
     */
    private Pair<String, byte[]> decodeByteMsgWithLen(byte[] bytes, int offset, int len) {
        Pair<String, Integer> head = decodeString(bytes, offset);
        byte[] msgBody = new byte[len - (head.second - offset)];     //剩余的就是消息体
        System.arraycopy(bytes, head.second, msgBody, 0, msgBody.length); // 复制消息
        return Pair.create(head.first, msgBody);
    }

    /**
     * Reads a 4-byte big-endian entry length at offset, decodes the named message after it and
     * returns it with the offset just past it: offset 7 with length 10 gives next offset 21.
     */
    private Pair<Pair<String, byte[]>, Integer> decodeOneByteMsg(byte[] bs, int offset) {
        int len = ((bs[offset + 0] << 24) & 0xFF000000) +
                ((bs[offset + 1] << 16) & 0x00FF0000) +
                ((bs[offset + 2] << 8) & 0x0000FF00) +
                ((bs[offset + 3] << 0) & 0x000000FF);

        offset += 4;
        return Pair.create(decodeByteMsgWithLen(bs, offset, len), offset + len);
    }

    /**
     * The name is a 2-byte big-endian length plus UTF-8 bytes that are then URL-decoded, so '+'
     * and percent escapes are turned into characters; the returned offset skips the raw bytes
     * either way, and an encoding failure leaves the name empty.
     */
    private Pair<String, Integer> decodeString(byte[] bs, int offset) {
        int len = ((bs[offset + 0] << 8) & 0xFF00) + ((bs[offset + 1] << 0) & 0x00FF);

        String ret = "";
        try {
            ret = URLDecoder.decode(new String(bs, offset + 2, len, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        return Pair.create(ret, offset + 2 + len);
    }
    /**
     * 已保存的现金支付集合中是否存在该用户id
     */
    private boolean isEquals(int userId){
        // Scans the whole list without stopping early; true when any stored entry has the same
        // user id.
        boolean isEqual = false;
        //判断用户选择的id是否和服务器返回id相同
        for (SetCashEntity setCashEntity : MyBaseApplication.getCashList()) {
            if (userId == setCashEntity.getUserId()) {
                isEqual = true;
            }
        }
        return isEqual;
    }
    /**
     * Removes every stored entry of the same user for which TimeUtil.compareDate(new time, entry
     * time) returns 1, using the iterator so removal during the walk is allowed.
     */
    private void selectUserIdTimeBig(SetCashEntity setCashEntity){
        String time = setCashEntity.getTime();
        for (Iterator<SetCashEntity> it = MyBaseApplication.getCashList().iterator(); it.hasNext();){
            SetCashEntity cashEntity = it.next();
            if (TimeUtil.compareDate(time, cashEntity.getTime(), TimeUtil.dateFormatYMDHMS)==1
                    && cashEntity.getUserId()==setCashEntity.getUserId()) {
                it.remove();
            }
        }
    }
    private void selectPidTimeBig(InvoicetypeListEntity invoicetypeListEntity){

    }
    /**
     * 发票的pid是否不在已保存的发票集合中
     */
    private boolean isEqualInvoicePid(int pid){
        // Stops at the first stored entry with a matching pid.
        boolean isEqualPid = true;
        for(int i =0;i<MyBaseApplication.getInvoiceTypeNumList().size();i++){
            if(pid == MyBaseApplication.getInvoiceTypeNumList().get(i).getPid()){
                isEqualPid = false;
                break;
            }
        }
        return isEqualPid;
    }

}
