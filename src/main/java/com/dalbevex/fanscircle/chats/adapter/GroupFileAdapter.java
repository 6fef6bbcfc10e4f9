/*
 * Lists a group's files and downloads or opens each one when it is tapped. Two maps keyed by file
 * id hold the shared state: progress marks a download as running and gives its percentage, and
 * listeners keeps that download's callback alive. A tap opens the local copy if it exists, ignores
 * the file if its download is running, and otherwise starts RCDownloadUtil into the path
 * getLocalFile gives. The callbacks update the maps and call notifyDataSetChanged, so getView
 * reads the state again from progress and from the disk.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.GroupFileBean;
import com.dalbevex.fanscircle.network.RCDownloadUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A group's files, one row each: type badge, name, size and upload date, and the download state.
 * Tapping a file downloads it into the app's group-file folder (showing the percentage), then opens
 * it with an app that can view it; a file already downloaded opens at once.
 */
public class GroupFileAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupFileBean> datas;
    /**
     * Percentages of the downloads in progress, by file id.
     */
    private final Map<Long, Integer> progress = new HashMap<>();
    /**
     * RCDownloadUtil holds its listeners weakly, so they are kept here while their download runs.
     */
    private final Map<Long, RCDownloadUtil.RcDownloadListener> listeners = new HashMap<>();

    public GroupFileAdapter(Context context, ArrayList<GroupFileBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_group_file, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupFileBean bean = datas.get(position);
        holder.name.setText(bean.name);
        // The badge is the upper-cased text after the last dot, e.g. "report.pdf" gives "PDF",
        // while "README" or "notes." gives an empty badge.
        holder.type.setText(getExtension(bean.name).toUpperCase(Locale.US));
        String info = StringUtil.generateFileSize(bean.size);
        // A createTime of 0 or less is taken as unknown, and only the size is shown.
        if (bean.createTime > 0) {
            info += "  " + StringUtil.formatDate(bean.createTime, "yyyy-MM-dd");
        }
        holder.info.setText(info);

        // A running download wins over a local file, so a partly written file is never offered as
        // "open".
        Integer percent = progress.get(bean.id);
        if (percent != null) {
            holder.state.setText(percent + "%");
        } else if (getLocalFile(bean).exists()) {
            holder.state.setText("打开");
        } else {
            holder.state.setText("下载");
        }
        // The listener is set again on each bind, so a recycled row opens the file it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrDownload(bean);
            }
        });
        return convertView;
    }

    private void openOrDownload(final GroupFileBean bean) {
        File local = getLocalFile(bean);
        if (local.exists()) {
            openFile(local);
            return;
        }
        // The progress entry is put in before the download starts, so a second tap during a
        // download does nothing.
        if (progress.containsKey(bean.id)) {
            // Already on its way.
            return;
        }
        if (StringUtil.isEmpty(bean.url)) {
            ToastUtil.showToast("文件地址无效", context);
            return;
        }
        RCDownloadUtil.RcDownloadListener listener = new RCDownloadUtil.RcDownloadListener() {
            @Override
            public void onProgress(long fileSize, long downloadedSize, int percent) {
                // Kept within 0..100; the percentage stays 0 while the size is unknown (-1).
                progress.put(bean.id, Math.max(0, Math.min(100, percent)));
                // Redraws every visible row so that this file's row shows the new percentage.
                notifyDataSetChanged();
            }

            @Override
            public void onError(boolean isCancel, Throwable e, String path) {
                // Both entries are dropped on failure or cancel, so the row goes back to
                // "download" and a later tap can start again.
                progress.remove(bean.id);
                listeners.remove(bean.id);
                notifyDataSetChanged();
                // A cancel is silent; only a real failure shows a toast, with the exception's
                // message when it has one.
                if (!isCancel) {
                    String reason = e == null ? null : e.getMessage();
                    ToastUtil.showToast(StringUtil.isEmpty(reason) ? "下载失败" : "下载失败：" + reason, context);
                }
            }

            @Override
            public void onComplete(String path) {
                progress.remove(bean.id);
                listeners.remove(bean.id);
                notifyDataSetChanged();
                // Opens the path the download reports, which is the target given below.
                openFile(new File(path));
            }
        };
        // The order matters: the listener is kept and the row is marked as 0% before the download
        // is asked for, so a callback that arrives at once finds both in place.
        listeners.put(bean.id, listener);
        progress.put(bean.id, 0);
        notifyDataSetChanged();
        RCDownloadUtil.getInstance().download(bean.url, local.getAbsolutePath(), listener);
    }

    /**
     * Opens the file with whichever app views its type; a file is made readable to that app first.
     */
    private void openFile(File file) {
        String extension = getExtension(file.getName()).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = "*/*";
        }
        // The file is made readable for all, because the viewing app receives a plain file Uri and
        // reads the file directly.
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any failure to start, such as no app handling the type, ends as a toast and not a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("没有可以打开该文件的应用", context);
        }
    }

    /**
     * Where a file is kept once downloaded: the app's group-file folder, named by id and name so
     * two files of the same name do not collide. The folder is on the same storage as the download
     * temp folder, which RCDownloadUtil renames from.
     */
    private File getLocalFile(GroupFileBean bean) {
        // Each call also creates the folder if it is missing, so binding a row can create it.
        File dir = new File(context.getFilesDir(), "groupfile");
        if (!dir.exists()) {
            dir.mkdirs();
            // The folder is made searchable for all, so other apps can reach the world-readable
            // files inside it.
            dir.setExecutable(true, false);
        }
        // A path separator in the name is replaced so the name cannot leave the folder, e.g. id 12
        // and "a/b.txt" give "12_a_b.txt"; an empty name becomes "12_file".
        String name = StringUtil.isEmpty(bean.name) ? "file" : bean.name.replace(File.separatorChar, '_');
        return new File(dir, bean.id + "_" + name);
    }

    private static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A dot at the end gives no extension, e.g. "archive.tar.gz" gives "gz" but "file." gives
        // "".
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    private static class ViewHolder {
        TextView type;
        TextView name;
        TextView info;
        TextView state;

        ViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.cell_group_file_type);
            name = (TextView) view.findViewById(R.id.cell_group_file_name);
            info = (TextView) view.findViewById(R.id.cell_group_file_info);
            state = (TextView) view.findViewById(R.id.cell_group_file_state);
        }
    }
}
