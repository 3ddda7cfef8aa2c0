/*
 * A debug screen that lists test tools in a RecyclerView and opens a typed URL in the in-app web
 * view. initViews fills the entry list and hands it to the adapter. The open button reads the
 * input field, trims it, cuts it to a maximum length and checks its scheme, and only then starts
 * PbbWebViewActivity, reporting each problem with a toast.
 */
package com.alvevel.reading.overseas.app.tools;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.reading.overseas.R;
import com.obvalia.utils.toast.ToastUtil;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TestToolsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<TestToolEntry> toolEntries;
    private TestToolAdapter adapter;
    private EditText etUrlInput;
    private Button btnOpenUrl;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test_tools;
    }

    @Override
    protected boolean initData() {
        finish();
        return false;
    }

    @Override
    protected void getViews() {
        // These views must be found before initViews runs, since it uses recyclerView and
        // btnOpenUrl directly.
        recyclerView = findViewById(R.id.recyclerView);
        etUrlInput = findViewById(R.id.etUrlInput);
        btnOpenUrl = findViewById(R.id.btnOpenUrl);
    }
    
    private void initTestEntries() {
        // URL打开器 - 使用PbbWebViewActivity
        toolEntries.add(new TestToolEntry("URL打开器", "在输入框粘贴URL，使用PbbWebViewActivity打开", context -> {
            ToastUtil.show("请在下方输入框粘贴URL");
        }));
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is created before initTestEntries adds to it, and the adapter receives this
        // same list object.
        toolEntries = new ArrayList<>();
        initTestEntries();
        adapter = new TestToolAdapter(toolEntries);
        recyclerView.setAdapter(adapter);
        
        // URL打开按钮点击事件
        btnOpenUrl.setOnClickListener(v -> openUrlFromInput());
    }

    @Override
    protected void registerListeners() {
    }
    
    private void openUrlFromInput() {
        // Trimming first means input made only of spaces is treated as empty.
        String inputUrl = etUrlInput.getText() != null ? etUrlInput.getText().toString().trim() : "";
        
        if (TextUtils.isEmpty(inputUrl)) {
            ToastUtil.show("请输入URL");
            return;
        } else if (inputUrl.length() > 8192) {
            ToastUtil.show("URL过长，已截取前8192个字符");
            inputUrl = inputUrl.substring(0, 8192);
        }
        
        // 判断是否是合法的URL
        if (!isValidUrl(inputUrl)) {
            ToastUtil.show("URL格式不正确");
            return;
        }
        // 跳转到PbbWebViewActivity打开
        try {
            PbbWebViewActivity.openUrl(this, inputUrl);
        } catch (Exception e) {
            // Failures while opening are logged and shown to the user instead of being thrown out
            // of the click handler.
            Logger2.error("TestToolsActivity打开URL失败");
            ToastUtil.show("打开URL失败: " + e.getMessage());
        }
    }
    
    private boolean isValidUrl(String url){
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }
    
    private static class TestToolAdapter extends RecyclerView.Adapter<TestToolAdapter.ViewHolder> {
        private List<TestToolEntry> entries;
        
        public TestToolAdapter(List<TestToolEntry> entries) {
            this.entries = entries;
        }
        
        @Override
        public int getItemCount() {
            // A null list is shown as an empty list.
            return entries != null ? entries.size() : 0;
        }
        
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TestToolEntry entry = entries.get(position);
            holder.tvTitle.setText(entry.getTitle());
            holder.tvDescription.setText(entry.getDescription());
            
            // The listener is set again on each bind, so a recycled row calls the entry that is
            // now at its position.
            holder.itemView.setOnClickListener(v -> {
                entry.onClick(v.getContext());
            });
        }
        
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_test_tool, parent, false);
            return new ViewHolder(view);
        }
        
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvDescription;
            
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvDescription = itemView.findViewById(R.id.tvDescription);
            }
        }
    }
}
