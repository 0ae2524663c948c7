/*
 * Shows the signed-in user's tasks for the selected task list and handles adding, opening, swiping
 * and undoing tasks, plus choosing, editing and deleting task lists and logging in or out. Task
 * rows come only from pullData, which pages through the task service using the shared page
 * counter. Pull-to-refresh, swipes, new tasks, list changes and EventBus messages reset page to 1
 * and reload, while load-more advances it by one. The three floating buttons each build a bottom
 * popup and store it in one shared field, so later dismiss calls close whichever popup was opened
 * last. Current user and list come from MyApp's static fields, which several actions here also
 * change.
 */
package com.lordador.qiqi_todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordador.qiqi_todo.adapter.TaskAdapter;
import com.lordador.qiqi_todo.adapter.TaskListAdapter;
import com.lordador.qiqi_todo.data.Constant;
import com.lordador.qiqi_todo.data.MessageEvent;
import com.lordador.qiqi_todo.data.Ret;
import com.lordador.qiqi_todo.data.Task;
import com.lordador.qiqi_todo.data.TaskList;
import com.lordador.qiqi_todo.net.RetCallback;
import com.lordador.qiqi_todo.net.RetrofitUtils;
import com.lordador.qiqi_todo.utils.KeyboardUtils;
import com.lordador.qiqi_todo.utils.SpHelper;
import com.lordador.qiqi_todo.utils.Xutils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity {
    /**
     * The activity itself, kept so the anonymous listeners below can use it as a Context without
     * writing MainActivity.this.
     */
    Activity ctx;
    /**
     * Replaced on every floating-button click, so each dismiss call, including ones in delayed
     * network callbacks, acts on the most recently created popup.
     */
    CustomPopWindow mCustomPopWindow;
    FloatingActionButton fabAdd, fabMore, fabRight;
    private Toolbar toolbar;
    SmoothProgressBar mSmoothProgressBar;
    /**
     * Anchor views: the add-task popup drops below mark and the other two popups drop below
     * markBottom; the delete Snackbar is also attached to mark.
     */
    View mark, markBottom;
    TaskAdapter taskAdapter;
    TwinklingRefreshLayout twinklingRefreshLayout;
    /**
     * Mirrors the adapter's rows in the same order, so a swipe position can be mapped back to its
     * Task. pullData clears and appends both together, and a swipe removes its row from both, to
     * keep that pairing.
     */
    List<Task> tasks = new ArrayList<>();
    /**
     * page is 1-based and counts how many pages of pageSize rows have been asked for. Page 1 means
     * start over: pullData clears all rows first. With pageSize 15, page 3 asks for rows 31 to 45.
     */
    int page = 1, pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = this;
        Xutils.translucentStatus(ctx);
        // Registration lets onMessageEvent receive posts; onDestroy unregisters to match.
        EventBus.getDefault().register(this); //注册订阅者
        //初始化 ui
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        mark = findViewById(R.id.mark);
        markBottom = findViewById(R.id.markBottom);
        mSmoothProgressBar = findViewById(R.id.mSmoothProgressBar);
        fabAdd = findViewById(R.id.fabAdd);
        fabMore = findViewById(R.id.fabMore);
        fabRight = findViewById(R.id.fabRight);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.material_light_black));
        toolbar.setBackgroundColor(getResources().getColor(R.color.material_light_white));
        setSupportActionBar(toolbar);

        // A grid with one span lays rows out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Starts with no data; rows arrive only through pullData.
        taskAdapter = new TaskAdapter(R.layout.task_item, null);
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                System.out.println("setOnItemClickListener");
                // The tapped Task goes to EditTaskActivity as the "task" extra.
                Task item = (Task) adapter.getItem(position);
                Intent intent = new Intent(ctx, EditTaskActivity.class);
                intent.putExtra("task", item);
                startActivity(intent);
            }
        });
        //开启item拖拽和滑动
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(taskAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        taskAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // The bounds check keeps remove from throwing if the mirror list is shorter than
                // the adapter.
                if (Xutils.listNotNull(tasks) && pos < tasks.size()) {
                    // The row is removed from the mirror before the request, so it stays removed
                    // even if the request is skipped or fails.
                    Task task = tasks.remove(pos);
                    // Sends the task's current status as it was loaded; after a successful reply
                    // the whole list reloads from page 1 instead of patching rows locally.
                    Call<Ret> call = RetrofitUtils.getTaskService().toggleTask(task.getTask_id(), task.getStatus());
                    if (RetrofitUtils.addPostReq(call)) return;
                    call.enqueue(new RetCallback<Ret>() {
                        @Override
                        public void ok(Ret ret) {
                            super.ok(ret);
                            page = 1;
                            pullData();
                        }
                    });
                }
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
        //开启滑动
        taskAdapter.enableSwipeItem();
        // Shown by the adapter whenever it holds no rows, e.g. after pullData clears page 1 and
        // the reply is empty.
        View emptyView = LayoutInflater.from(ctx).inflate(R.layout.null_view, null);
        taskAdapter.setEmptyView(emptyView);

        taskAdapter.setUpFetchEnable(true);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull from the top reloads from the first page.
                page = 1;
                pullData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page; if that request fails, pullData's error
                // handler steps page back.
                page++;
                pullData();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(ctx).inflate(R.layout.bottom_view, null);
                final EditText title = contentView.findViewById(R.id.title);
                final TextView addTask = contentView.findViewById(R.id.addTask);
                final TextView addTaskNext = contentView.findViewById(R.id.addTaskNext);
                contentView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                // Full display width and 120 sp high, dimming the rest of the screen to 0.7 alpha.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(ctx)
                        .setView(contentView)
                        .size(getWindowManager().getDefaultDisplay().getWidth(), Xutils.sp2px(120)) //设置显示的大小，不设置就默认包裹内容
                        .enableBackgroundDark(true)        //弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.7f)            //控制亮度
                        .create()
                        .showAsDropDown(mark, 0, 0);

                // Focus is forced onto the title field before the keyboard is toggled, so typed
                // text goes into it.
                title.setFocusable(true);
                title.setFocusableInTouchMode(true);
                title.requestFocus();
                title.findFocus();
                KeyboardUtils.toggleSoftInput(contentView);
                // "Next" keeps the popup open for another entry; the plain add button closes it
                // after success.
                addTaskNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTask(title, true);
                    }
                });
                addTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTask(title, false);
                    }
                });
            }
        });

        fabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(ctx).inflate(R.layout.bottom_more_view, null);
                RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                final TextView addTaskList = contentView.findViewById(R.id.addTaskList);
                recyclerView.setLayoutManager(new GridLayoutManager(ctx, 1));
                // A fresh adapter per click, so the list in this popup is rebuilt each time it
                // opens.
                final TaskListAdapter taskListAdapter = new TaskListAdapter(R.layout.task_item);
                recyclerView.setAdapter(taskListAdapter);
                taskListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        TaskList item = (TaskList) adapter.getItem(position);
                        // Picking a list saves it under KEY_TASK_LIST, where MyApp.onCreate reads
                        // it back at the next start with JSON.parseObject, makes it current, and
                        // reloads the title and tasks.
                        if (item != null) {
                            SpHelper.setKey(Constant.KEY_TASK_LIST, item.toString());
                            MyApp.taskList = item;
                            refData();
                        }
                        mCustomPopWindow.dissmiss();
                    }
                });
                final TextView userLogin = contentView.findViewById(R.id.userLogin);
                final TextView userLoginOut = contentView.findViewById(R.id.userLoginOut);
                final TextView userName = contentView.findViewById(R.id.userName);
                final TextView userEmail = contentView.findViewById(R.id.userEmail);
                // Name and email are shown only when present; otherwise the layout's own text
                // stays.
                if (MyApp.user != null) {
                    if (Xutils.isNotEmptyOrNull(MyApp.user.getName())) userName.setText(MyApp.user.getName());
                    if (Xutils.isNotEmptyOrNull(MyApp.user.getEmail())) userEmail.setText(MyApp.user.getEmail());
                }
                contentView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(ctx)
                        .setView(contentView)
                        .size(getWindowManager().getDefaultDisplay().getWidth(), Xutils.sp2px(400)) //设置显示的大小，不设置就默认包裹内容
                        .enableBackgroundDark(true)        //弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.7f)            //控制亮度
                        .create()
                        .showAsDropDown(markBottom, 0, 0);

                userLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(ctx, LoginActivity.class));
                        // The main screen finishes, so the login screen replaces it instead of
                        // sitting above it.
                        finish();
                        mCustomPopWindow.dissmiss();
                    }
                });
                userLoginOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logout clears both the saved user and the in-memory one before going to
                        // login.
                        SpHelper.setKey(Constant.KEY_USER, null);
                        MyApp.user = null;
                        startActivity(new Intent(ctx, LoginActivity.class));
                        finish();
                        mCustomPopWindow.dissmiss();
                    }
                });
                // Loads at most the first 50 task lists for the user; each parsed item is appended
                // to this popup's adapter.
                Call<Ret> call = RetrofitUtils.getTaskListService().findTaskListByPage(MyApp.user.getUser_id(), 1, 50);
                // When addPostReq returns true the request is not sent and nothing after it in
                // this click runs, including the add-list button's listener.
                if (RetrofitUtils.addPostReq(call)) return;
                call.enqueue(new RetCallback<Ret>() {
                    @Override
                    public void ok(Ret ret) {
                        super.ok(ret);
                        List<TaskList> taskLists = JSON.parseArray(ret.getResult(), TaskList.class);
                        if (Xutils.listNotNull(taskLists)) {
                            for (TaskList taskList : taskLists) {
                                taskListAdapter.addData(taskList);
                            }
                        }
                    }
                });
                addTaskList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(ctx, AddTaskListActivity.class));
                        mCustomPopWindow.dissmiss();
                    }
                });
            }
        });

        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View contentView = LayoutInflater.from(ctx).inflate(R.layout.bottom_right_view, null);
                TextView updateTaskList = contentView.findViewById(R.id.updateTaskList);
                TextView deleteTaskList = contentView.findViewById(R.id.deleteTaskList);
                contentView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(ctx)
                        .setView(contentView)
                        .size(getWindowManager().getDefaultDisplay().getWidth(), Xutils.sp2px(200)) //设置显示的大小，不设置就默认包裹内容
                        .enableBackgroundDark(true)        //弹出popWindow时，背景是否变暗
                        .setBgDarkAlpha(0.7f)            //控制亮度
                        .create()
                        .showAsDropDown(markBottom, 0, 0);

                updateTaskList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ctx, AddTaskListActivity.class);
                        // The isUpdate extra sends AddTaskListActivity into edit mode for a list
                        // rather than creating one.
                        intent.putExtra("isUpdate", true);
                        startActivity(intent);
                        mCustomPopWindow.dissmiss();
                    }
                });

                deleteTaskList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
                        b.setTitle("确定要删除吗？")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                // Deletes the list in MyApp.taskList, which is the
                                                // one whose tasks are on screen.
                                                Call<Ret> call = RetrofitUtils.getTaskListService().deleteTaskList(MyApp.taskList.getList_id());
                                                if (RetrofitUtils.addPostReq(call)) return;
                                                call.enqueue(new RetCallback<Ret>() {
                                                    @Override
                                                    public void ok(Ret ret) {
                                                        super.ok(ret);
                                                        // After deletion the current list becomes an empty
                                                        // TaskList and the saved key is cleared, so refData
                                                        // shows the app name as title and loads with that
                                                        // empty list's id.
                                                        MyApp.taskList = new TaskList();
                                                        SpHelper.setKey(Constant.KEY_TASK_LIST, null);
                                                        refData();
                                                        mCustomPopWindow.dissmiss();
                                                    }
                                                });
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                            }
                                        });
                        b.show();
                    }
                });
            }
        });

        refData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground so the toolbar follows any change to
        // MyApp.taskList made while another screen was open.
        initTitle();
    }

    /**
     * Sends the trimmed title to the task service for the current user and list. Whitespace-only
     * input, e.g. "   ", trims to empty and just closes the popup without a request.
     */
    private void addTask(final EditText title, final boolean isNext) {
        String taskTitle = title.getText().toString().trim();
        if (Xutils.isEmptyOrNull(taskTitle)) {
            mCustomPopWindow.dissmiss();
            return;
        }
        Call<Ret> call = RetrofitUtils.getTaskService().addTask(MyApp.user.getUser_id(), MyApp.taskList.getList_id(), taskTitle);
        if (RetrofitUtils.addPostReq(call)) return;
        call.enqueue(new RetCallback<Ret>() {
            @Override
            public void ok(Ret ret) {
                super.ok(ret);
                // Clearing the field lets "next" start the following task blank; the reload from
                // page 1 puts the new task in the list.
                title.setText(null);
                page = 1;
                pullData();
                if (!isNext) mCustomPopWindow.dissmiss();
            }
        });
    }

    private void initTitle() {
        String title = MyApp.taskList.getTitle();
        // Falls back to the app name when the current list has no title, e.g. after a list is
        // deleted.
        if (Xutils.isEmptyOrNull(title)) title = getResources().getString(R.string.app_name);
        toolbar.setTitle(title);
    }

    /**
     * Full reset used at start-up, on list switch or delete, and on the REF_MAIN event: title
     * first, then tasks from page 1.
     */
    private void refData() {
        initTitle();
        page = 1;
        pullData();
    }

    /**
     * Fetches one page of tasks for the current user and list using the page field. On page 1 it
     * clears the adapter rows and the mirror list before the request, so a reply is always
     * appended onto whatever is already shown. Both refresh indicators are ended in the success
     * and error paths.
     */
    private void pullData() {
        // Clearing the adapter's backing list does not redraw it, so notifyDataSetChanged follows.
        if (page == 1 && taskAdapter != null) {
            taskAdapter.getData().clear();
            tasks.clear();
            taskAdapter.notifyDataSetChanged();
        }
        Call<Ret> call = RetrofitUtils.getTaskService().findTaskByPage(MyApp.user.getUser_id(), MyApp.taskList.getList_id(), page, pageSize);
        if (RetrofitUtils.addPostReq(call)) return;
        call.enqueue(new RetCallback<Ret>() {
            @Override
            public void ok(Ret ret) {
                super.ok(ret);
                // The reply's result is parsed as a JSON array of Task; an empty list or null adds
                // nothing.
                List<Task> pageTasks = JSON.parseArray(ret.getResult(), Task.class);
                if (Xutils.listNotNull(pageTasks)) {
                    // The mirror is extended in the same order as the rows, keeping index i in
                    // tasks matched to row i.
                    tasks.addAll(pageTasks);
                    for (Task task : pageTasks) {
                        taskAdapter.addData(task);
                    }
                }
                // Both indicators are ended because the callback does not know whether a refresh
                // or a load-more started it.
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }

            @Override
            public void error(Ret ret) {
                super.error(ret);
                // A page that did not come is asked for again by the next load-more.
                if (page > 1) page--;
                twinklingRefreshLayout.finishRefreshing();
                twinklingRefreshLayout.finishLoadmore();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册
    }

    /**
     * Delivered on the main thread, so the handler can touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        if (event.getMsgType().equals(MessageEvent.enumMessageEvent.REF_MAIN.value())) {
            refData();
        }
        if (event.getMsgType().equals(MessageEvent.enumMessageEvent.DELETE_TASK.value())) {
            // The event carries the deleted Task; it is kept final for the undo callback.
            final Task task = (Task) event.getObj();
            // The deleted task leaves the list at once.
            page = 1;
            pullData();
            Snackbar.make(MainActivity.this.mark, "1项任务已删除", Snackbar.LENGTH_SHORT)
                    .setAction("撤销", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Undo sends status 2 for the deleted task's id, and reloads and
                            // toasts only when the reply's msgCode is above 0.
                            Call<Ret> call = RetrofitUtils.getTaskService().toggleTask(task.getTask_id(), 2);
                            if (RetrofitUtils.addPostReq(call)) return;
                            call.enqueue(new RetCallback<Ret>() {
                                @Override
                                public void ok(Ret ret) {
                                    super.ok(ret);
                                    if (ret.getMsgCode() > 0) {
                                        page = 1;
                                        pullData();
                                        Xutils.tShort("任务已恢复~");
                                    }
                                }
                            });
                        }
                    }).show();
        }
    }
}
