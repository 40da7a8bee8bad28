/*
 * Shows one album image with its caption: newInstance stores the url and name in the arguments
 * bundle, and onCreateView reads them back to load the image with Glide and set the text.
 */
package cn.belrara.qudao.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.belrara.qudao.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 相册中的一张图片及其名称
 */
class PhotoFragment : Fragment() {

    companion object {
        fun newInstance(url: String?, name: String?): Fragment {
            val fragment = PhotoFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("name", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photo, container, false)
        // Arguments must have been set through newInstance; with no bundle the !! throws. When the
        // load fails, Glide shows the placeholder drawable instead.
        Glide.with(this).load(arguments!!.getString("url"))
            .apply(RequestOptions().error(R.mipmap.placeholder))
            .into(view.findViewById<ImageView>(R.id.photo_img))
        view.findViewById<TextView>(R.id.photo_name).text = arguments!!.getString("name")
        return view
    }
}
