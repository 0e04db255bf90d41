/*
 * Shows the list of abnormal invoices passed in through the intent and brings each one up to date
 * with the server, either one row at a time when a row's child view is tapped or all rows in turn
 * from the bottom button. A single tap asks for storage permission, queries the state through
 * mService.sendMsg, and for a finished invoice hands off to loadPDFAndUpload, which downloads the
 * PDF on an io thread and uploads its bytes. The batch path walks mLists by index in
 * queryAllRedState, running one invoice per step through Trash requests, and starts the next step
 * when the current one ends. When the index reaches the list size it shows a completion dialog.
 * Rows are changed by writing processState and state on the adapter's items through refreshUi on
 * the main thread or refreshUI from any thread.
 */
package com.miribex.business.ui.home;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miribex.business.R;
import com.miribex.business.base.IBaseActivity;
import com.miribex.business.callback.ErrorCallback;
import com.miribex.business.callback.HandInInterface;
import com.miribex.business.constant.Contans;
import com.miribex.business.entity.InvoiceSelect;
import com.miribex.business.entity.InvoicedListEntity;
import com.miribex.business.ui.adapter.InvoicedListAdapter;
import com.miribex.business.utils.DnCommonUtils;
import com.miribex.business.utils.Trash;
import com.miribex.business.utils.download.TestDownPdf;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.StringUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;

/**
 * 异常发票列表
 */
public class AbnormalInvoiceActivity extends IBaseActivity {

  @BindView(R.id.tv_back) TextView mTvBack;
  @BindView(R.id.tv_title) TextView mTvTitle;
  @BindView(R.id.tv_right) TextView mTvRight;
  @BindView(R.id.lv_content) RecyclerView recyclerView;
  @BindView(R.id.swf_pager_list) SwipeRefreshLayout swiperefreshlayout;
  @BindView(R.id.bt_creat_list) Button btCreatList;
  @BindView(R.id.linear_group) LinearLayout lineargroup;
  private InvoicedListAdapter mAdapter;
  /**
   * Row of the last tapped item, read by the reply callback in queryInvoiceState instead of being
   * passed in, so it holds whichever row was tapped most recently.
   */
  private int mPosition;
  /**
   * Starts empty and is replaced in initData by the intent's list; the batch refresh indexes into
   * it by position, so it must line up with the adapter's rows.
   */
  private List<InvoicedListEntity.DataBean> mLists = new ArrayList<>();
  private InvoicedListEntity.DataBean mListBean;
  /**
   * Written by the batch step's flatMap on an io thread and read again in that step's doOnComplete
   * to pick the row's final state; it is shared by all steps, not kept per invoice.
   */
  private String type = "";

  @Override public int getLayoutId() {
    return R.layout.tax_list;
  }

  @Override public void initView() {
    mTvTitle.setText("异常发票列表");
    swiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title));
    swiperefreshlayout.setRefreshing(false);
    // Pull-to-refresh is switched off, so the list changes only through the item taps and the
    // bottom button.
    swiperefreshlayout.setEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new InvoicedListAdapter(R.layout.item_invoiced, mLists);
    mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
    mAdapter.isFirstOnly(true);
    recyclerView.setAdapter(mAdapter);
    mTvRight.setVisibility(View.GONE);
    btCreatList.setVisibility(View.VISIBLE);
    btCreatList.setText("一键刷新异常发票");
    lineargroup.setVisibility(View.GONE);
    mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      RxPermissions rxPermission = new RxPermissions(this);
      mPosition = position;
      mListBean = (InvoicedListEntity.DataBean) adapter.getData().get(position);
      int iid = mListBean.getId();
      int isMyInvoice = mListBean.getIsMyInvoice();
      // The PDF is saved to external storage, so the query only runs once write permission is
      // granted; a denial only shows a toast and leaves the row unchanged.
      rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .subscribe(aBoolean -> {
            if (aBoolean) {
              queryInvoiceState(iid, isMyInvoice);
            } else {
              showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
            }
          });
    });
  }

  @Override public void initData() {
    Bundle bundle = getIntent().getExtras();
    // With no extras, or an empty or missing "abnormalList", initAdapter is never called and the
    // adapter keeps the initial empty list.
    if (null != bundle) {
      List<InvoicedListEntity.DataBean> list =
          (List<InvoicedListEntity.DataBean>) bundle.getSerializable("abnormalList");
      if (null != list && list.size() > 0) {
        mLists = list;
        initAdapter();
      }
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (null == mService) {
      mHandler.post(() -> mService = mService);
    }
  }

  /**
   * Puts mLists into the adapter, or shows a full-size empty view when the list is null or empty.
   * Any list under 10 rows also ends load-more, e.g. 3 invoices give 3 < 10, so loadMoreEnd(true)
   * is called and the footer is hidden.
   */
  private void initAdapter() {
    if (null != swiperefreshlayout) {
      swiperefreshlayout.setRefreshing(false);
    }
    if (mLists == null || mLists.size() == 0) {
      View view = getLayoutInflater().inflate(R.layout.view_load_empty, null);
      ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(linearParams);
      mAdapter.getData().clear();
      mAdapter.setEmptyView(view);
      mAdapter.setNewData(new ArrayList<>());
    } else {
      mAdapter.setNewData(mLists);
    }
    if (null != mLists && mLists.size() < 10) {
      mAdapter.loadMoreEnd(true);
    }
  }

  /**
   * iid 发票id
   */
  private void queryInvoiceState(int iid, int isMyInvoice) {
    startProgressDialog();
    String action = "";
    // isMyInvoice 0 picks the self-invoice endpoint with a siid parameter; any other value uses
    // the iid endpoint, e.g. iid 42 gives "refresh_invoice_state?iid=42".
    if (isMyInvoice == 0) {//自开发票
      action = "refresh_self_invoice_state?siid=" + iid;
    } else {//保函发票
      action = "refresh_invoice_state?iid=" + iid;
    }
    mService.sendMsg(action, (byte) 0, (byte) 0).done(new DoneCallback() {
      @Override
      public void onDone(Object result) {
        InvoiceSelect select = new Gson().fromJson(result.toString(), InvoiceSelect.class);
        stopProgressDialog();
        String dailyMsg = "开票中，请稍后再查!";
        if (null != select) {
          // Maps the server type to the row: "0" with a non-empty msg treats msg as the PDF URL
          // and starts the download, "2" means still in progress (1,"0"), "1" gives (1,"3"), and
          // any other value gives (1,"2"). This local type hides the field of the same name.
          String type = select.getData().getType();
          if ("0".equals(type)) {
            String msg = select.getData().getMsg();
            if (!StringUtils.isEmpty(msg)) {
              // onclickType 0 makes loadPDFAndUpload open and close its own progress dialog and
              // update the row with refreshUi on the main thread.
              loadPDFAndUpload(msg, iid, isMyInvoice, 0, mPosition);
            } else {
              showLongToast("开票异常！");
            }
          } else if ("2".equals(type)) {
            String tinfo =
                StringUtils.isEmpty(select.getData().getMsg()) ? dailyMsg : select.getData().getMsg();
            showLongToast(tinfo);
            refreshUi(mPosition, 1, "0");
          } else if ("1".equals(type)) {
            showLongToast("开票失败，请重新开票!");
            refreshUi(mPosition, 1, "3");
          } else {
            showLongToast("开票失败，请重新开票!");
            refreshUi(mPosition, 1, "2");
          }
        } else {
          showLongToast("开票中，请稍后再查!");
        }
      }
    }).fail(new ErrorCallback(this));
  }

  /**
   * Downloads the PDF at pdfUrl to Contans.PDFLOCATION as "<iid>.pdf", then uploads that file and
   * marks the row (1,"1"). A nonzero onclickType skips the progress dialog and updates the row
   * through refreshUI instead.
   */
  private void loadPDFAndUpload(String pdfUrl, int iid, int isMyInvoice, int onclickType, int position) {
    if (onclickType == 0) {
      startProgressDialog();
    }
    // The download blocks, so it runs on Schedulers.io() and its path is delivered on the main
    // thread, where the dialog and adapter can be touched.
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        //执行耗时操作，下载pdf
        String path =
            TestDownPdf.downLoadFromUrl(pdfUrl, iid + ".pdf", Contans.PDFLOCATION);
        emitter.onNext(path);
        emitter.onComplete();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
          @Override
          public void onSubscribe(Disposable d) {
          }

          @Override
          public void onNext(String path) {
            // An empty path means nothing was downloaded: only the dialog is closed, and the row
            // keeps its earlier state.
            if (!StringUtils.isEmpty(path)) {
              String action = "";
              if (isMyInvoice == 0) {//自开发票
                action = "upload_self_invoice?iid=" + iid;
              } else {
                action = "upload_invoice?iid=" + iid;
              }
              // The upload reads the file back from the same fixed path the download wrote to, not
              // from the returned path.
              mService.sendMsg(action,
                  DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" + iid + ".pdf"),
                  (byte) 0).done(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                  if (onclickType == 0) {
                    stopProgressDialog();
                    refreshUi(position, 1, "1");
                  } else {
                    refreshUI(position, 1, "1");
                  }
                }
              }).fail(new ErrorCallback(AbnormalInvoiceActivity.this));
            } else {
              if (onclickType == 0) {
                stopProgressDialog();
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // A failed download closes the dialog without any toast and leaves the row unchanged.
            if (onclickType == 0) {
              stopProgressDialog();
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }


  /**
   * Refreshes the invoice at index and then, in doFinally, subscribes to the step for index + 1,
   * so invoices are handled one after another and a failed one does not stop the rest. With 3
   * invoices the steps run for 0, 1 and 2, and index 3 equals the size, so compeRe runs and an
   * empty Observable ends the chain.
   */
  private Observable<Void> queryAllRedState(final int index, Trash trash) {
    if (index == mLists.size()) {
      compeRe();
      return Observable.empty();
    }

    final InvoicedListEntity.DataBean bean = mLists.get(index);

    int id = bean.getId();
    final int isMyInvoice = bean.getIsMyInvoice();
    String state = bean.getState();

    final int nextIndex = index + 1;

    // Marks the row as being processed (processState 0) while keeping its current state until the
    // reply arrives.
    refreshUI(index, 0, state);

    return trash.doNet((isMyInvoice == 0 ? "refresh_self_invoice_state?siid=" : "refresh_invoice_state?iid=") + id)
        .observeOn(Schedulers.io())
        .<Void>flatMap(responseBody -> {
          InvoiceSelect invoiceResultBean =
              JsonUtils.fromJson(responseBody.toString(), InvoiceSelect.class);
          InvoiceSelect.DataBean data = invoiceResultBean.getData();
          // Stored in the field so the doOnComplete below, which cannot see this lambda's locals,
          // can choose the final row state.
          type = data.getType();
          String msg = data.getMsg();

          // Sets an interim row state from type and msg; for every type, doOnComplete below
          // replaces it once the step completes.
          reFreshInvoiceState(type, msg, id, isMyInvoice, index);

          if (StringUtils.equals(type, "0")) {//成功
            //成功时先下载发票再上传
            TestDownPdf.downLoadFromUrl(data.getMsg(), id + ".pdf", Contans.PDFLOCATION);

            // The download's returned path is ignored; the upload reads the fixed "<id>.pdf" file
            // the download writes to.
            return trash.doUpLoad((isMyInvoice == 0 ? "upload_self_invoice?iid=" : "upload_invoice?iid=") + id,
                DnCommonUtils.File2byte(Contans.PDFLOCATION + "/" +
                    id + ".pdf"))
                //这个是无用消息 只是让他变成一个整体，两个网络请求是依赖关系。
                .flatMap(responseBodyBAOSResponse -> Observable.empty());
          } else {//异常
            //直接发void
            return Observable.empty();
          }
        })
        .doOnError(throwable -> {
          // A failed request, parse or upload marks the row (2,"3"); the onErrorResumeNext below
          // then ends the step normally, so the next invoice is still queried.
          refreshUI(index, 2, "3");
        })
        .doOnComplete(() -> {
          // Final row state per type: "0" gives (1,"1") after the upload, "2" gives (1,"0"), and
          // "1" or any other value gives (2,"3").
          if (StringUtils.equals(type, "0")) {
            refreshUI(index, 1, "1");
          } else if (StringUtils.equals(type, "1")) {
            refreshUI(index, 2, "3");
          } else if (StringUtils.equals(type, "2")) {
            refreshUI(index, 1, "0");
          } else {
            refreshUI(index, 2, "3");
          }
        })
        .doFinally(() -> {
          //这里递归，逐条查询下一张发票
          queryAllRedState(nextIndex, trash).subscribe();
        })
        //防止请求抛出的异常，导致整体订阅关系失效。产生下次不查询。
        .onErrorResumeNext((Throwable throwable) -> Observable.empty());
  }


  /**
   * Interim row state for one batch step: "0" with an empty msg is marked (2,"3"), "2" becomes
   * (0,"2"), "1" becomes (2,"3"), and anything else becomes (1,"999").
   */
  private void reFreshInvoiceState(String type, String msg, int id, int isMyInvoice, int position) {
    if ("0".equals(type)) {//成功：PDF 由 queryAllRedState 下载并上传
      if (StringUtils.isEmpty(msg)) {
        refreshUI(position, 2, "3");
      }
    } else if ("2".equals(type)) {//开票中
      refreshUI(position, 0, "2");
    } else if ("1".equals(type)) {//开票异常
      refreshUI(position, 2, "3");
    } else {//未开票
      refreshUI(position, 1, "999");
    }
  }


  /**
   * Reached from the batch chain, which may be on an io thread, so the dialog is posted to the UI
   * thread. Confirming opens InvoiceResultActivity with this activity's own extras, including the
   * abnormal list.
   */
  private void compeRe() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        showExitDialog("异常发票处理完成，可以开票了!", new HandInInterface() {
          @Override public void dialogOk() {
            Bundle extras = getIntent().getExtras();
            startActivity(InvoiceResultActivity.class, extras);
          }
        });
      }
    });
  }



  /**
   * Thread-independent row update: posts to the UI thread and skips the update while the adapter
   * is empty; position must still be within the adapter's data.
   */
  private void refreshUI(int position, int processState, String state) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (null != mAdapter && mAdapter.getData().size() > 0) {
          mAdapter.getData().get(position).setProcessState(processState);
          mAdapter.getData().get(position).setState(state);
          mAdapter.notifyItemChanged(position);
        }
      }
    });
  }

  /**
   * Main-thread row update with no size check, used from callbacks that already run on the main
   * thread.
   */
  private void refreshUi(int position, int processState, String state) {
    if (null != mAdapter) {
      mAdapter.getData().get(position).setProcessState(processState);
      mAdapter.getData().get(position).setState(state);
      mAdapter.notifyItemChanged(position);
    }
  }

  @OnClick({ R.id.tv_back, R.id.bt_creat_list }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_back:
        finish();
        break;
      case R.id.bt_creat_list:
        // The button is disabled and restyled before the permission answer, and nothing in this
        // class enables it again, even after a denial or an empty list.
        btCreatList.setEnabled(false);
        btCreatList.setBackgroundResource(R.drawable.boder_cancle);
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(new Consumer<Boolean>() {
              @Override public void accept(Boolean aBoolean) {
                if (aBoolean) {
                  // An empty list starts no batch, so compeRe and its dialog are never shown.
                  if (mLists == null || mLists.isEmpty()) return;
                  Trash trash = new Trash(mService, AbnormalInvoiceActivity.this);
                  queryAllRedState(0, trash).subscribe();
                } else {
                  showLongToast("抱歉！你已拒绝存储权限，无法下载发票！");
                }
              }
            });
        break;
    }
  }
}
