/*
 * Loads ImageData urls into the viewer's views with Glide. An ImageView is loaded directly. A
 * subsampling view needs a local file, so the image is downloaded on IO and then set on Main. A
 * lifecycle observer on the hosting activity cancels that download's job. Photos that are not
 * ImageData, or that have a null url, are skipped.
 */
package com.zaltevex.core.ui.ImageViewer

import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.iielse.imageviewer.core.ImageLoader
import com.github.iielse.imageviewer.core.Photo
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2
import com.zaltevex.core.ext.getActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ImageViewerLoader : ImageLoader {

    override fun load(exoVideoView: ExoVideoView2, data: Photo, viewHolder: RecyclerView.ViewHolder) {
    }

    /**
     * The target size is the view's current width and height. The current drawable is used as the
     * placeholder, so the old image stays visible while the new one loads.
     */
    override fun load(view: ImageView, data: Photo, viewHolder: RecyclerView.ViewHolder) {
        (data as? ImageData)?.let {
            it.url?.also { url ->
                Glide.with(view).load(url).override(view.width, view.height).placeholder(view.drawable).into(view)
            }

        }
    }

    override fun load(
        subsamplingView: SubsamplingScaleImageView,
        data: Photo,
        viewHolder: RecyclerView.ViewHolder
    ) {
        (data as? ImageData)?.let {
            it.url?.also { url ->

                //1.创建一个协程作用域  Dispatchers.Main 是Main调度器

                val job = SupervisorJob()

                val scope = CoroutineScope(Dispatchers.Main + job)

                val load = scope.launch {
                    //在IO调度器中下载图片文件，await时挂起等待结果
                    val file = async(Dispatchers.IO) {
                        // submit().get() blocks until the file is ready, so it must run on IO and
                        // not on Main. A failed download gives null and leaves the image unloaded.
                        runCatching { Glide.with(subsamplingView).asFile().load(url).submit().get() }.getOrNull()
                    }
                    // If the download failed, the coroutine returns without setting an image.
                    // maxScale is also set only after a successful load.
                    subsamplingView.setImage(ImageSource.uri(Uri.fromFile(file.await() ?: return@launch)))
                    subsamplingView.maxScale = 5f
                }


                //生命周期观察者回调时取消job
                val imageLoaderLifecycleObserver = ImageLoaderLifecycleObserver{
                    // Cancelling the job cancels the launched coroutine and its async download
                    // child together.
                    job.cancel()
                }
                (subsamplingView.getActivity() as LifecycleOwner).lifecycle.addObserver(imageLoaderLifecycleObserver)
                // A load that has ended on Main, image set or download failed, drops its observer.
                load.invokeOnCompletion {
                    // `it` is null only when the coroutine finished normally, that is, after the
                    // image was set or the download returned null.
                    if (it == null) (subsamplingView.getActivity() as LifecycleOwner).lifecycle.removeObserver(imageLoaderLifecycleObserver)
                }



            }
        }
    }
}
