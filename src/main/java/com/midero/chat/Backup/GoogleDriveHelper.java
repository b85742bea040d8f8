/*
 * Backs up and restores files through a Drive client. uploadNewFile first creates an empty file in
 * the Drive root, then streams the local file into it by id; downloadFileByName lists all files
 * across pages, takes the first with the given name and streams its content into a local file.
 * Every Drive request runs as a Task on one single-thread executor, and each chained step is
 * scheduled there too, so requests from one helper run one at a time. Two progress listeners
 * report each transfer through local broadcasts sent with AppContextHolder.context, carrying the
 * percentage, local path, Drive file id and email.
 */
package com.midero.chat.Backup;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.midero.chat.utils.AppContextHolder;
import com.midero.chat.utils.AppLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoogleDriveHelper {

    /**
     * One thread for every Drive call, so a long upload holds back any listing or download queued
     * after it; the continuations below only submit the next Task and return, so they never block
     * this thread waiting on it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive drive;

    public GoogleDriveHelper(Drive drive) {
        this.drive = drive;
    }

    /** Google Drive's address: the system property google.drive.url, by default the Drive client's own. */
    public static String rootUrl() {
        // Read on each call, so a property set at runtime applies to later callers.
        return System.getProperty("google.drive.url", Drive.DEFAULT_ROOT_URL);
    }

    class UploadProgressListener implements MediaHttpUploaderProgressListener {
        java.io.File file = null;
        String fileId = "";
        String emailId = "";

        public UploadProgressListener(java.io.File file, String fileId, String emailId) {
            this.file = file;
            this.fileId = fileId;
            this.emailId = emailId;
        }

        @Override
        public void progressChanged(MediaHttpUploader uploader) {
            try {
                Intent intent = null;
                switch (uploader.getUploadState()) {
                    case MEDIA_IN_PROGRESS:
                        System.out.println("Upload Progress getNumBytesUploaded:" + uploader.getNumBytesUploaded());
                        System.out.println("Upload Progress file.length():" + file.length());
                        float percentage = 0;
                        try {
                            // Bytes sent over the local file length: 512 KiB of a 2 MiB file gives
                            // 25.0. Float division does not throw, so an empty file yields NaN
                            // here.
                            percentage = ((float) uploader.getNumBytesUploaded() / (float) file.length()) * 100;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("Upload Progress Percentage:" + percentage);
                        intent = new Intent("ChatBackUpUploadProgress");
                        intent.putExtra("progress", percentage);
                        intent.putExtra("file", file.getAbsolutePath());
                        intent.putExtra("fileId", fileId);
                        intent.putExtra("emailid", emailId);
                        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
                        break;
                    // Only the in-progress and complete states broadcast; initiation states send
                    // nothing.
                    case MEDIA_COMPLETE:
                        System.out.println("Upload is complete!");
                        System.out.println("Upload Progress complete:" + 100f);
                        intent = new Intent("ChatBackUpUploadDone");
                        intent.putExtra("progress", 100f);
                        intent.putExtra("file", file.getAbsolutePath());
                        intent.putExtra("fileId", fileId);
                        intent.putExtra("emailid", emailId);
                        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class DownloadProgressListener implements MediaHttpDownloaderProgressListener {
        java.io.File file = null;
        String fileId = "";
        String emailId = "";
        /**
         * Supplied by the caller because the local file is still being written during the
         * download; 0 makes the percentage NaN or Infinity.
         */
        long fileSize = 0;

        public DownloadProgressListener(java.io.File file, String fileId, String emailId,long fileSize) {
            this.file = file;
            this.fileId = fileId;
            this.emailId = emailId;
            this.fileSize = fileSize;
        }

        @Override
        public void progressChanged(MediaHttpDownloader downloader) {
            try {
                Intent intent = null;
                switch (downloader.getDownloadState()) {
                    case MEDIA_IN_PROGRESS:
                        float percentage = 0;
                        try {
                            // 768 KiB downloaded of a 3 MiB fileSize gives 25.0.
                            percentage = ((float) downloader.getNumBytesDownloaded() / (float) this.fileSize) * 100;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        System.out.println("Download Progress getNumBytesDownloaded:" + downloader.getNumBytesDownloaded());
                        System.out.println("Download Progress file.length():" + this.fileSize);
                        System.out.println("Download Progress Percentage:" + percentage);
                        intent = new Intent("ChatBackUpDownloadProgress");
                        intent.putExtra("progress", percentage);
                        intent.putExtra("file", file.getAbsolutePath());
                        intent.putExtra("fileId", fileId);
                        intent.putExtra("emailid", emailId);
                        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
                        break;
                    case MEDIA_COMPLETE:
                        System.out.println("Download is complete!");
                        System.out.println("Download Progress complete:" + 100f);
                        intent = new Intent("ChatBackUpDownloadDone");
                        intent.putExtra("progress", 100f);
                        intent.putExtra("file", file.getAbsolutePath());
                        intent.putExtra("fileId", fileId);
                        intent.putExtra("emailid", emailId);
                        LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
                        break;
                }
            }catch(Exception x){
                x.printStackTrace();
            }
        }
    }

    /**
     * Creates a new file via the Drive REST API.
     */
    private Task<String> createFile(String fileName, String contentType) {
        // Sends metadata only, so the Drive file starts empty in the root folder and just its id
        // is returned; a null response fails the Task with an IOException.
        return Tasks.call(executor, () -> {
            AppLogger.logger.info("start createFile");
            File metadata = this.buildFileMetadata(fileName,contentType);

            File googleFile = drive.files().create(metadata).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            AppLogger.logger.info("googleFile.getId:" + googleFile.getId());
            return googleFile.getId();
        });
    }

    private File buildFileMetadata(String fileName,String contentType){
        // "root" is Drive's alias for the top folder of the user's own Drive.
        File metadata = new File().setMimeType(contentType)
                .setParents(Collections.singletonList("root"))
                .setName(fileName);
        return metadata;
    }

    private Task<Void> downloadFile(java.io.File file,String fileId,String emailId,long fileSize) {
        return Tasks.call(executor, () -> {
            // try-with-resources closes the local stream even when the request fails, though bytes
            // already written stay in the file.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                Drive.Files.Get request = drive.files().get(fileId);
                // With direct download off, the content arrives in 256 KiB range requests and the
                // listener fires after each one.
                request.getMediaHttpDownloader().setDirectDownloadEnabled(false);
                request.getMediaHttpDownloader().setChunkSize(256 * 1024);
                request.getMediaHttpDownloader().setProgressListener(new DownloadProgressListener(file, fileId, emailId,fileSize));
                request.executeMediaAndDownloadTo(fileOutputStream);
            }
            return null;
        });
    }
    /**
     * Replaces the content of an existing Drive file, found by id, with the local file's bytes.
     */
    private Task<Void> uploadFile(java.io.File file,String fileId,String fileName,String contentType,String emailId) {
        return Tasks.call(executor, () -> {
            File metadata = this.buildFileMetadata(fileName,contentType);
            FileInputStream fileInputStream = new FileInputStream(file);

            // Wrap the local file stream as the upload content
            InputStreamContent fileContent = new InputStreamContent(contentType, fileInputStream);
            AppLogger.logger.info("drive update initiated");
            // Null metadata leaves the name and type set by createFile unchanged; only the content
            // is sent.
            Drive.Files.Update uploadRequest = drive.files().update(fileId,null, fileContent);
            // Resumable upload in 256 KiB chunks, the uploader's chunk unit; the listener fires
            // per chunk.
            uploadRequest.getMediaHttpUploader().setDirectUploadEnabled(false);
            uploadRequest.getMediaHttpUploader().setChunkSize(256 * 1024);
            uploadRequest.getMediaHttpUploader().setProgressListener(new UploadProgressListener(file,fileId,emailId));
            try {
                uploadRequest.execute();
            } finally {
                fileInputStream.close();
            }
            AppLogger.logger.info("drive update initiated done");
            return null;
        });
    }

    public Task<Void> downloadFileByName(java.io.File localFile,String fileName,String emailId,long fileSize) {
        // getResult rethrows a failed listing, so no download is attempted then.
        return listFiles().continueWithTask(executor, task -> {
            if (task.getResult() == null) {
                throw new IOException("Null file list when requesting file download.");
            }
            String fileId = null;
            File file = null;
            // Every page is searched, because listFiles follows page tokens and merges the pages.
            for (File currentFile : task.getResult().getFiles()) {
                // The first exact name match wins; among files sharing a name, the listing order
                // decides.
                if (currentFile.getName().equals(fileName)) {
                    file = currentFile;
                    break;
                }
            }
            if(file==null) {
                throw new IOException("File not found when requesting file download.");
            }
            fileId = file.getId();
            AppLogger.logger.info("download start file" + localFile);
            AppLogger.logger.info("download fileId file" + fileId);
            // Returning the inner Task makes the outer one complete only when the download does.
            return downloadFile(localFile,fileId,emailId,fileSize);
        });
    }

    public Task<Void> uploadNewFile(java.io.File file,String fileName,String contentType,String emailId) {
        // If createFile failed, getResult rethrows and nothing is uploaded; the returned Task
        // completes only after the upload itself.
        return createFile(fileName,contentType).continueWithTask(executor, task -> {
            AppLogger.logger.info("start update");
            String fileId = task.getResult();
            AppLogger.logger.info("fileId after return:" + fileId);
            if (fileId == null) {
                throw new IOException("Null file id when requesting file upload.");
            }
            return uploadFile(file,fileId,fileName,contentType,emailId);
        });
    }

    /**
     * Returns a {@link FileList} containing the files in the user's Drive space.
     */
    public Task<FileList> listFiles() {
        // Starts with a null token for the first page and loops while Drive returns a next token,
        // so pages of 100 and 40 files become one list of 140. The "drive" space limits results to
        // the user's Drive, not app data.
        return Tasks.call(executor,() -> {
            FileList result = new FileList().setFiles(new ArrayList<>());
            String pageToken = null;
            do {
                FileList page = drive.files().list().setSpaces("drive").setPageToken(pageToken).execute();
                // A page without a files list adds nothing instead of failing.
                if (page.getFiles() != null) {
                    result.getFiles().addAll(page.getFiles());
                }
                pageToken = page.getNextPageToken();
            } while (pageToken != null);
            return result;
        });
    }

}
