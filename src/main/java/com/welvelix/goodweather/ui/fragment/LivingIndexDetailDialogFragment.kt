/*
 * Shows one living index passed in the fragment arguments as a Parcelable: newInstance stores it,
 * a lazy property reads it back once, and onViewCreated fills the views from it, asking the
 * activity-scoped view model for the icon and the type text. The confirm handler is set even when
 * no item is found, so the dialog can always be closed.
 */
package com.welvelix.goodweather.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.welvelix.goodweather.databinding.DialogFragmentLivingIndexDetailBinding
import com.welvelix.goodweather.model.bean.IndexItem
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 生活指数详情: the index's icon, type, title and description, closed by the confirm text.
 */
@AndroidEntryPoint
class LivingIndexDetailDialogFragment : Hilt_LivingIndexDetailDialogFragment() {

    companion object {
        private const val EXTRA_INDEX_ITEM = "index_item"

        fun newInstance(indexItem: IndexItem): LivingIndexDetailDialogFragment {
            val fragment = LivingIndexDetailDialogFragment()
            val args = Bundle()
            // Arguments are kept by the fragment manager, so the item is still there when the
            // dialog is recreated after a configuration change.
            args.putParcelable(EXTRA_INDEX_ITEM, indexItem)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: DialogFragmentLivingIndexDetailBinding? = null
    private val mBinding: DialogFragmentLivingIndexDetailBinding get() = _binding!!

    private val mActivityViewModel: MainViewModel by activityViewModels()
    /**
     * Null when the arguments or the key are missing; then the views keep their layout defaults.
     */
    private val mIndexItem: IndexItem? by lazy { arguments?.getParcelable<IndexItem>(EXTRA_INDEX_ITEM) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogFragmentLivingIndexDetailBinding.inflate(inflater, container, false)
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIndexItem?.let {
            mBinding.ivLivingIndexDetailIcon.setImageResource(mActivityViewModel.getAdjustedLivingIndexIcon(it))
            mBinding.tvLivingIndexDetailType.text = mActivityViewModel.getAdjustedLivingIndexDescription(it)
            mBinding.tvLivingIndexDetailTitle.text = it.title
            mBinding.tvLivingIndexDetailDescription.text = it.desc
        }
        mBinding.tvLivingIndexDetailConfirm.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
