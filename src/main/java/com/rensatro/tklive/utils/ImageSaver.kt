/*
 * Downloads images by URL with Glide and copies them either into the shared Pictures/CommunityLive
 * album or into a subdirectory of the app's external cache or files directory, then reports a path
 * and a content Uri for each result. The asynchronous entry points wrap each Glide download in an
 * Observable that runs on the io scheduler, do the copy on io, and deliver callbacks on the main
 * thread. The synchronous entry points block on Glide's future instead. Below Android Q the album
 * copy is written to a real file path and then registered with MediaStore; from Q on, a MediaStore
 * row is found or inserted under a relative path and the bytes are streamed into its Uri.
 */
package com.rensatro.tklive.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class ImageSaver {
    
    /**
     * Holds only the subscription from the most recent saveImages, saveImagesToSubDir or saveImage
     * call; each call replaces it.
     */
    private var disposable: Disposable? = null
    
    /**
     * 保存图片到相册（Android 10 适配）
     */
    @SuppressLint("CheckResult")
    fun saveImages(
        context: Context, 
        imgUrls: List<String>,
        callback: SaveCallback?
    ) {
        // Each URL becomes its own Observable that emits a single (url, downloaded file) pair, so
        // the merged stream below yields one save result per URL. With an empty list the merge
        // completes at once, so onStart is followed directly by onFinish.
        callback?.onStart()
        
        val downloads: MutableList<ObservableSource<Pair<String, File>>> = arrayListOf()
        imgUrls.forEach { url ->
            downloads.add(
                Observable.create<Pair<String, File>> { emitter ->
                    Glide.with(context).downloadOnly().load(url)
                        .addListener(object : RequestListener<File> {
                            override fun onResourceReady(
                                resource: File,
                                model: Any?,
                                target: Target<File>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // onComplete must follow onNext, or the merged stream would never
                                // reach onFinish. Returning false lets Glide still deliver the
                                // file to its own target.
                                emitter.onNext(url to resource)
                                emitter.onComplete()
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<File>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // An error from any one URL ends the whole merged stream, so
                                // onError fires once and onFinish is then not called.
                                emitter.onError(Exception("Glide load failed"))
                                return false
                            }
                        }).submit()
                }.subscribeOn(Schedulers.io())
            )
        }

        val count = AtomicInteger()
        // mergeArray subscribes to every download at once, so onSaved arrives in completion order
        // rather than list order.
        disposable = Observable.mergeArray(*downloads.toTypedArray())
            .observeOn(Schedulers.io())
            .map {
                // Runs on io because saveFileToGallery does blocking file and MediaStore work; the
                // Triple carries the URL, the saved path and the Uri.
                val result = saveFileToGallery(context, it.second, it.first)
                Triple(it.first, result.first, result.second)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Counts completed saves, so the index passed to onSaved starts at 1 and ends at
                // the number of successful saves.
                count.addAndGet(1)
                callback?.onSaved(it.first, it.second, it.third, count.get())
            }, {
                callback?.onError()
            }, {
                callback?.onFinish()
            })
    }

    /**
     * Blocking; writes the bitmap as a JPEG at quality 90 under a random UUID name. Below Q it
     * returns an absolute file path; from Q on it returns the relative path
     * "Pictures/CommunityLive/<uuid>.jpg" together with the MediaStore Uri.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap): Pair<String, Uri> {
        val imgDir = getGalleryDirPath()
        val fileName = UUID.randomUUID().toString() + ".jpg"
        // Below Q, getGalleryDirPath returns an absolute path, so the file can be written
        // directly. From Q on it returns a relative path that only MediaStore understands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 低版本，文件直接保存，然后告知 媒体库
            val dstFile = createFileWithParents(imgDir, fileName)
            dstFile.outputStream().use { fos ->
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush()
                }
            }
            // The media scanner may already have indexed the new file; reusing its row avoids
            // inserting a second entry for the same path.
            var fileUri = findImageUriByPath(context, dstFile.absolutePath)
            if (fileUri == null) {
                // 媒体库中找不到，则直接插入进媒体库
                val values = ContentValues()
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                values.put(MediaStore.Images.Media.DATA, dstFile.absolutePath)
                // Inserting with the DATA column registers the file at its existing location
                // rather than creating a new file.
                fileUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                if (fileUri == null) {
                    // 插入媒体库失败，则使用文件 uri
                    fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(dstFile)
                    } else {
                        FileProvider.getUriForFile(context, "com.telmetia.jcx.file.provider", dstFile)
                    }
                }
            }
            return dstFile.absolutePath to fileUri!!
        } else {
            // 高版本，先在媒体库中查找或插入记录获得 uri，再写入文件流
            // 1. 获得 uri
            var uri = findImageUriByName(context, imgDir, fileName)
            // The bitmap is written only when a new row is inserted; if a row with the same
            // display name already exists, its Uri is returned and nothing is written.
            if (uri == null) {
                // A null from insert becomes a RuntimeException, so callers of this method must
                // expect it to throw.
                uri = insertPendingImage(context, imgDir, fileName) ?: throw RuntimeException("create file uri field")
                // 2. 将图片写入文件
                var fos: OutputStream? = null
                try {
                    fos = context.contentResolver.openOutputStream(uri)
                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        fos.flush()
                    }
                } finally {
                    fos?.close()
                }
            }
            // 返回的路径由相对目录和文件名拼接而成
            return "$imgDir${File.separator}$fileName" to uri
        }
    }
    
    /**
     * 保存图片到应用外部缓存或文件目录下的子目录
     */
    @SuppressLint("CheckResult")
    fun saveImagesToSubDir(
        context: Context, 
        imgUrls: List<String>,
        isCacheDir: Boolean,
        subDir: String,
        callback: SaveCallback?
    ) {
        // Works the same way as saveImages, but copies into a private subdirectory and returns
        // FileProvider Uris instead of touching MediaStore.
        callback?.onStart()
        
        val downloads: MutableList<ObservableSource<Pair<String, File>>> = arrayListOf()
        imgUrls.forEach { url ->
            downloads.add(
                Observable.create<Pair<String, File>> { emitter ->
                    Glide.with(context).downloadOnly().load(url)
                        .addListener(object : RequestListener<File> {
                            override fun onResourceReady(
                                resource: File,
                                model: Any?,
                                target: Target<File>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                emitter.onNext(url to resource)
                                emitter.onComplete()
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<File>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                emitter.onError(Exception("Glide load failed"))
                                return false
                            }
                        }).submit()
                }.subscribeOn(Schedulers.io())
            )
        }

        val count = AtomicInteger()
        disposable = Observable.mergeArray(*downloads.toTypedArray())
            .observeOn(Schedulers.io())
            .map {
                // isCacheDir chooses the external cache directory (true) or the external files
                // directory (false), with subDir appended to either.
                val result = saveFileToCacheDir(context, it.second, it.first, isCacheDir, subDir)
                Triple(it.first, result.first, result.second)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                count.addAndGet(1)
                callback?.onSaved(it.first, it.second, it.third, count.get())
            }, {
                callback?.onError()
            }, {
                callback?.onFinish()
            })
    }
    
    /**
     * 分享图片（使用缓存目录）
     */
    fun shareImages(
        context: Context, 
        imgUrls: List<String>,
        callback: SaveCallback?
    ) {
        // Share copies always go into externalCacheDir/shareCache.
        saveImagesToSubDir(context, imgUrls, true, "shareCache", callback)
    }
    
    /**
     * 同步下载并保存图片，返回文件路径和 URI
     */
    fun fetchImageUri(
        context: Context, 
        imgUrl: String,
        isCacheDir: Boolean = false
    ): Pair<String, Uri> {
        // get() blocks until the download finishes, so this must run off the main thread. Any
        // Glide failure reaches the caller as an exception.
        val tmpFile = Glide.with(context).downloadOnly().load(imgUrl).submit().get()
        return if (isCacheDir) {
            // With isCacheDir true the subdirectory is always "shareCache". With false the image
            // goes to the album, not to the external files directory.
            saveFileToCacheDir(context, tmpFile, imgUrl, isCacheDir, "shareCache")
        } else {
            saveFileToGallery(context, tmpFile, imgUrl)
        }
    }
    
    /**
     * Downloads the picture of url into dir and also saves it to the album; blocks, so call it
     * off the main thread. Null when url is empty or the download or save fails.
     */
    fun saveSinglePic(url: String?, dir: String): File? {
        if (url.isNullOrEmpty()) return null
        return try {
            val context = Utils.getApp()
            val tmpFile = Glide.with(context).downloadOnly().load(url).submit().get()
            // The copy into dir has to come before saveFileToGallery, because that call deletes
            // tmpFile when it finishes.
            val file = createFileWithParents(dir, generateFileName(url))
            copyFile(tmpFile, file)
            saveFileToGallery(context, tmpFile, url)
            file
        } catch (e: Exception) {
            // If the album save fails after the copy, the copy is left in dir even though null is
            // returned.
            null
        }
    }

    /**
     * Saves the downloaded video at path to the album and keeps a copy as the cached video of
     * url, which getCacheVideo then finds.
     */
    fun saveVideo(path: String, url: String): Pair<String, Uri> {
        val context = Utils.getApp()
        val source = File(path)
        // The cache copy is made before the file is handed to VideoFileSaver, under the same name
        // that getCacheVideo later looks for.
        copyFile(source, createFileWithParents(getCacheDirPath(context, true, "videoCache"), videoCacheName(url)))
        return VideoFileSaver.saveVideo(context, source, url)
    }

    /** The video of url that saveVideo saved before, or null. */
    fun getCacheVideo(url: String): File? {
        // The lookup goes by name only, so it finds any file saved for a URL with the same hash
        // code.
        val file = File(getCacheDirPath(Utils.getApp(), true, "videoCache"), videoCacheName(url))
        return if (file.exists()) file else null
    }

    /**
     * The name is the URL's hash code in hex. For example, a hashCode of -1 gives "ffffffff.mp4",
     * and different URLs with equal hashes map to the same file.
     */
    private fun videoCacheName(url: String): String = Integer.toHexString(url.hashCode()) + ".mp4"

    /**
     * 保存单张图片
     */
    fun saveImage(
        context: Context, 
        imgUrl: String,
        callback: SaveCallback?
    ) {
        callback?.onStart()
        
        // A single-URL version of saveImages; onSaved is called at most once, with index 1.
        disposable = Observable.create<File> { emitter ->
            Glide.with(context).downloadOnly().load(imgUrl)
                .addListener(object : RequestListener<File> {
                    override fun onResourceReady(
                        resource: File,
                        model: Any?,
                        target: Target<File>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        emitter.onNext(resource)
                        emitter.onComplete()
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        emitter.onError(Exception("Glide load failed"))
                        return false
                    }
                }).submit()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { file ->
                saveFileToGallery(context, file, imgUrl)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                callback?.onSaved(imgUrl, result.first, result.second, 1)
            }, {
                callback?.onError()
            }, {
                callback?.onFinish()
            })
    }
    
    /**
     * 文件IO复制操作
     */
    private fun copyFile(src: File, dstFile: File) {
        // Both streams are closed in finally, so a failed read or write does not leak file
        // handles. The output buffer and the read buffer are both 128 KiB.
        var bis: BufferedInputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            bis = BufferedInputStream(src.inputStream())
            bos = BufferedOutputStream(dstFile.outputStream(), 128 * 1024)
            // 每次读取 128k
            val buffer = ByteArray(128 * 1024)
            var read: Int
            // read returns -1 at end of stream; the loop also stops on 0.
            while (bis.read(buffer).also { read = it } > 0) {
                bos.write(buffer, 0, read)
            }
        } finally {
            bis?.close()
            bos?.close()
        }
    }
    
    /**
     * 高版本，在媒体库中插入图片记录，返回对应的 uri
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun insertPendingImage(context: Context, imgDir: String, fileName: String): Uri? {
        // The display name is what findImageUriByName later matches on. RELATIVE_PATH places the
        // row under Pictures/CommunityLive, and the caller then writes the bytes through the
        // returned Uri.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.TITLE, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, imgDir)
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return context.contentResolver.insert(collection, values)
    }
    
    /**
     * 创建文件对象，父目录不存在时先创建
     */
    private fun createFileWithParents(imgDir: String, fileName: String): File {
        // Only the file object is created here; the file itself comes into being when the caller
        // opens an output stream on it. parentFile is non-null because every caller passes a
        // non-empty directory.
        val imgFile = File(imgDir, fileName).apply {
            parentFile!!.let { parentFile ->
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
            }
        }
        return imgFile
    }
    
    /**
     * 获得应用外部缓存或文件目录下的子目录路径
     */
    private fun getCacheDirPath(
        context: Context,
        isCacheDir: Boolean,
        subDir: String
    ): String {
        // The result is an absolute path that the caller passes back into createFileWithParents.
        val outputDir = if (isCacheDir) {
            File(context.externalCacheDir, subDir)
        } else {
            File(context.getExternalFilesDir(""), subDir)
        }
        return outputDir.absolutePath
    }
    
    /**
     * 获得 Gallery 目录路径
     */
    private fun getGalleryDirPath(): String {
        // Callers must branch on the same SDK check, since the Q+ value is a relative path and not
        // a filesystem location.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CommunityLive"
            ).absolutePath
        } else {
            // 高版本使用媒体库的相对路径
            "${Environment.DIRECTORY_PICTURES}${File.separator}CommunityLive"
        }
    }
    
    /**
     * 生成唯一的文件名
     */
    private fun generateFileName(imgUrl: String): String {
        // Throws MalformedURLException when the string isn't a URL, which fails the enclosing
        // save.
        val url = URL(imgUrl)
        // Keeps the last path segment and adds ".jpg" when it has no dot, then prefixes a UUID
        // with no separator. A path of "/a/b/photo.png" gives "<uuid>photo.png", "/img/123" gives
        // "<uuid>123.jpg", and an empty path gives "<uuid>.jpg".
        return UUID.randomUUID().toString() + url.path.substring(url.path.lastIndexOf("/") + 1)
            .let { if (!it.contains(".")) "$it.jpg" else it }
    }
    
    /**
     * 通过文件路径查找媒体库中的图片URI
     */
    private fun findImageUriByPath(context: Context, path: String): Uri? {
        // Matches the DATA column, which holds an absolute file path on these versions; the first
        // matching _ID becomes a content Uri, and no cursor or no row yields null.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(path),
            null
        )
        return cursor?.use {
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else null
        }
    }
    
    /**
     * 通过文件名查找媒体库中的图片URI（Android 10+）
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun findImageUriByName(context: Context, imgDir: String, fileName: String): Uri? {
        // The query matches on display name alone, across the whole images collection.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DISPLAY_NAME + "=?",
            arrayOf(fileName),
            null
        )
        return cursor?.use {
            if (it.moveToFirst()) {
                val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else null
        }
    }
    
    /**
     * 保存文件到缓存目录
     */
    private fun saveFileToCacheDir(
        context: Context,
        tmpFile: File,
        imgUrl: String,
        isCacheDir: Boolean,
        subDir: String
    ): Pair<String, Uri> {
        // The file is named after the URL, so saving the same URL twice produces two distinct
        // files.
        val destDir = getCacheDirPath(context, isCacheDir, subDir)
        val imgFile = createFileWithParents(destDir, generateFileName(imgUrl))
        copyFile(tmpFile, imgFile)

        // 复制完成后删除临时文件
        tmpFile.delete()
        val fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(imgFile)
        } else {
            FileProvider.getUriForFile(context, "com.telmetia.jcx.file.provider", imgFile)
        }
        return imgFile.absolutePath to fileUri
    }
    
    /**
     * 保存文件到相册
     */
    private fun saveFileToGallery(
        context: Context,
        tmpFile: File,
        imgUrl: String
    ): Pair<String, Uri> {
        // Gets its result the same way as saveBitmap, but copies an already downloaded file
        // instead of compressing a bitmap. In both branches the temporary download is deleted
        // afterwards.
        val imgDir = getGalleryDirPath()
        val imgName = generateFileName(imgUrl)

        // Below Q the file is copied directly into the public Pictures directory and then
        // registered with MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 低版本，文件直接复制到目标目录，然后告知 媒体库
            val imgFile = createFileWithParents(imgDir, imgName)
            copyFile(tmpFile, imgFile)
            // 复制完成后删除临时文件
            tmpFile.delete()
            // 然后还需要将这个新文件同步添加到媒体库

            var fileUri = findImageUriByPath(context, imgFile.absolutePath)
            // Falls back in the same order as saveBitmap: an existing row, then a newly inserted
            // row, then a file or FileProvider Uri.
            if (fileUri == null) {
                // 媒体库中找不到，则直接插入进媒体库
                val values = ContentValues()
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                values.put(MediaStore.Images.Media.DATA, imgFile.absolutePath)
                fileUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

                if (fileUri == null) {
                    // 插入媒体库失败，则使用文件 uri
                    fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Uri.fromFile(imgFile)
                    } else {
                        FileProvider.getUriForFile(context, "com.telmetia.jcx.file.provider", imgFile)
                    }
                }
            }
            return imgFile.absolutePath to fileUri!!
        } else {
            // 高版本，先在媒体库中查找或插入记录获得 uri，再把文件数据写入
            // 1. 获得 uri
            var uri = findImageUriByName(context, imgDir, imgName)
            if (uri == null) {
                // Bytes are streamed only into a newly inserted row. If a row with the same name
                // already exists, the download is not copied; it is still deleted below.
                uri = insertPendingImage(context, imgDir, imgName) ?: throw RuntimeException("create file uri field")
                // 2. 将文件数据写入到新的 uri 中，打开流
                var bis: BufferedInputStream? = null
                var fin: OutputStream? = null
                try {
                    bis = BufferedInputStream(tmpFile.inputStream())
                    fin = context.contentResolver.openOutputStream(uri)
                    if (fin != null) {
                        val buffer = ByteArray(128 * 1024)
                        var read: Int
                        // A null output stream skips the copy, but the Uri is still returned.
                        while (bis.read(buffer).also { read = it } != -1) {
                            fin.write(buffer, 0, read)
                        }
                        fin.flush()
                    }
                } finally {
                    bis?.close()
                    fin?.close()
                }
            }
            // The temporary download is deleted whether or not bytes were copied.
            tmpFile.delete()
            // 返回的路径由相对目录和文件名拼接而成
            return "$imgDir${File.separator}$imgName" to uri
        }
    }
    
    /**
     * 保存回调接口
     */
    interface SaveCallback {
        // 默认空实现
        fun onStart() {}
        /**
         * index is the 1-based count of saves completed so far in the current call, not the
         * position of url in the input list.
         */
        fun onSaved(url: String, path: String, uri: Uri, index: Int)
        /**
         * Called at most once per call, and ends it; onFinish does not follow.
         */
        fun onError()
        // 默认空实现
        fun onFinish() {}
    }
}
