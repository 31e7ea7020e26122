/*
 * Shows a user's profile on an edit screen and sends each edited field to the view model. initView
 * reads the profile passed in the launching intent, draws it with initUserDataView, wires the row
 * listeners and watches the avatar and background upload states. Each editor (text dialog, option
 * picker, date picker or image picker) builds a modified copy of userInfoEntity, redraws the
 * screen and calls mViewModel. Uploads instead replace userInfoEntity with the entity from a
 * successful load state. Province and city lists are parsed from an asset only the first time a
 * region picker opens, then reused.
 */
package com.zaltevex.core.ui.pages.activitys.editUserInfo

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.KeyboardUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.solvevo.architecture_core.widget.CommonTitleView
import com.github.ybq.android.spinkit.SpinKitView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zaltevex.core.GenderType
import com.zaltevex.core.MyApplication
import com.zaltevex.core.R
import com.zaltevex.core.entity.ProvinceJsonBean
import com.zaltevex.core.entity.response.UserInfoEntity
import com.zaltevex.core.ext.loadCircleCrop
import com.zaltevex.core.ext.loadCorner
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.getGenderWithCode
import com.zaltevex.core.getGenderWithValue
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.getColorByResId
import com.zaltevex.core.toplevel.getStringById
import com.zaltevex.core.toplevel.getThemeColorPrimaryDark
import com.zaltevex.core.ui.dialog.showConfirmHintDialog
import com.zaltevex.core.ui.dialog.showCustomViewDialog
import com.zaltevex.core.ui.dialog.showEditSettingDialog
import com.zaltevex.core.utils.pt2px
import com.app.core.image.GlideEngine
import com.blankj.utilcode.util.ResourceUtils
import dagger.hilt.android.AndroidEntryPoint
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import org.json.JSONArray
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Hilt injection entry point; every method reads userInfoEntity, so none may run before initView
 * has assigned it.
 */
@AndroidEntryPoint
class EditUserInfoActivity : Hilt_EditUserInfoActivity() {

    companion object {
        /**
         * Puts the entity under the key "userInfo", the same key initView reads back as a
         * Parcelable extra.
         */
        @JvmStatic
        fun start(context: Context, userInfoEntity: UserInfoEntity) {
            context.startActivity(
                Intent(context, EditUserInfoActivity::class.java).putExtra(
                    "userInfo",
                    userInfoEntity
                )
            )
        }
    }

    /**
     * Receives every profile change; its two upload load-state LiveData feed the observers set up
     * in initView.
     */
    private val mViewModel by viewModels<EditUserInfoModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_userinfo
    }

    /**
     * The screen's single source of truth; each edit swaps in a modified copy and then calls
     * initUserDataView to redraw from it.
     */
    lateinit var userInfoEntity: UserInfoEntity

    /**
     * Empty until initProvinceJsonData replaces it with the parsed provinces; the region editors
     * use its emptiness to decide whether to parse.
     */
    var proOptions1Items: List<ProvinceJsonBean> = ArrayList<ProvinceJsonBean>()
    /**
     * Position i holds the city names of province i in proOptions1Items, so the picker's first and
     * second columns line up by index.
     */
    val proOptions2Items = ArrayList<ArrayList<String>>()
    /**
     * Position [i][c] holds the area names of city c in province i, built in the same loop as
     * proOptions2Items.
     */
    val proOptions3Items = ArrayList<ArrayList<ArrayList<String>>>()

    /**
     * Steps run in order: the profile must be read before initUserDataView draws it and before any
     * listener can open an editor.
     */
    override fun initView() {
        // If the extra is missing the method returns here, so no title, data, listeners or
        // observers are set up.
        this.userInfoEntity = intent.getParcelableExtra<UserInfoEntity>("userInfo") ?: return
        findViewById<CommonTitleView>(R.id.commonTitleView).apply {
            //右侧 更多
            setTitleRightIv(R.drawable.ic_three_dot_white).apply {
                // Widens the right-hand title icon to 50 pt converted to pixels.
                layoutParams.width = pt2px(50f)
                // Assigning the params back makes the view apply the changed width.
                layoutParams = layoutParams
            }
            setText(getStringById(R.string.edit_userinfo))
        }

        initUserDataView()
        listeners()

        // Loading shows the avatar spinner and Complete hides it; a Success carrying data replaces
        // the whole profile with the returned entity.
        observe(mViewModel.uploadAvatarLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                    findViewById<SpinKitView>(R.id.skvAvatarLoading).visibility = View.VISIBLE
                }

                is LoadState.Success -> {
                    // Success without data leaves the current profile and view untouched.
                    it.data?.let {
                        userInfoEntity = it
                        initUserDataView()
                    }
                }

                is LoadState.Complete -> {
                    findViewById<SpinKitView>(R.id.skvAvatarLoading).visibility = View.GONE
                }

                else -> {

                }
            }
        }

        // Same flow as the avatar observer, driving the background spinner instead.
        observe(mViewModel.uploadMainBgLoadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                    findViewById<SpinKitView>(R.id.skvMainBgLoading).visibility = View.VISIBLE
                }

                is LoadState.Success -> {
                    it.data?.let {
                        userInfoEntity = it
                        initUserDataView()
                    }
                }

                is LoadState.Complete -> {
                    findViewById<SpinKitView>(R.id.skvMainBgLoading).visibility = View.GONE
                }

                else -> {

                }
            }
        }
    }

    /**
     * Redraws every field from userInfoEntity, so it is called after each edit or successful
     * upload.
     */
    fun initUserDataView() {
        findViewById<ImageView>(R.id.imgAvatar).apply {
            // The avatar is drawn with a circular crop.
            loadCircleCrop(userInfoEntity.avatar)
        }
        findViewById<TextView>(R.id.tvNickname).apply {
            text = userInfoEntity.nickname
        }
        findViewById<TextView>(R.id.tvUserNum).apply {
            text = userInfoEntity.id
        }
        findViewById<TextView>(R.id.tvGender).apply {
            // Gender is held as a code and turned into its display value here; editGender does the
            // reverse mapping.
            text = getGenderWithCode(userInfoEntity.gender).value
        }
        findViewById<TextView>(R.id.tvBirthday).apply {
            text = userInfoEntity.birthday
        }
        findViewById<TextView>(R.id.tvRegion).apply {
            text = userInfoEntity.country
        }
        findViewById<TextView>(R.id.tvPersonalProfile).apply {
            text = userInfoEntity.personal_sign
        }
        findViewById<TextView>(R.id.tvRegionInStudy).apply {
            // Province and city are joined with no separator, so province "A" and city "B" appear
            // as "AB".
            text = userInfoEntity.province + userInfoEntity.city
        }
        findViewById<ImageView>(R.id.imgMainBg).also {
            it.loadCorner(userInfoEntity.main_cover.url)
        }
    }

    /**
     * Binds each editable row to its editor method; nothing here saves data directly.
     */
    private fun listeners() {
        findViewById<CommonTitleView>(R.id.commonTitleView).apply {
            //右侧 更多
            setTitleRightIvClickListener {
                // Flow: the settings dialog leads to a confirm dialog, and confirming runs the
                // account shutdown request.
                showEditSettingDialog(this@EditUserInfoActivity) {
                    showConfirmHintDialog(this@EditUserInfoActivity,
                        title = getStringById(R.string.warning),
                        hintContent = getStringById(R.string.is_confirm_shut_account)) {
                        showLoading(getStringById(R.string.account_shutting))
                        // The first lambda handles a failure by only hiding the loading indicator,
                        // so the dialog stays open and user data is kept.
                        scopeLaunch({ _, _ ->
                            hideLoading()
                        }) {
                            ServiceManager.instant.shutAccount()
                            toast(R.string.account_shut_success)
                            hideLoading()
                            it.dismiss()
                            // Local user data is cleared only after shutAccount returned without
                            // throwing, then the screen closes.
                            MyApplication.INSTANCE.clearUserInfo()
                            finish()
                        }
                    }
                }
            }
        }

        findViewById<FrameLayout>(R.id.flAvatar).setOnClickListener {
            editAvatar()
        }
        findViewById<LinearLayout>(R.id.llEditNickname).setOnClickListener {
            editNickName()
        }

        findViewById<LinearLayout>(R.id.llEditGender).setOnClickListener {
            editGender()
        }

        findViewById<LinearLayout>(R.id.llBirthday).setOnClickListener {
            editBirthday()
        }

        findViewById<LinearLayout>(R.id.llRegion).setOnClickListener {
            editRegion()
        }

        findViewById<LinearLayout>(R.id.llPersonalProfile).setOnClickListener {
            editPersonalProfile()
        }

        findViewById<LinearLayout>(R.id.llRegionInStudy).setOnClickListener {
            editRegionInStudy()
        }

        findViewById<ImageView>(R.id.imgMainBg).also {
            it.setOnClickListener {
                editMainBg()
            }
        }

        findViewById<TextView>(R.id.tvSignOut).setOnClickListener {
            signOut()
        }
    }

    private fun preInitProvinceJsonData() {
        scopeLaunch {
            initProvinceJsonData()
        }
    }

    private fun editAvatar() {
        // Crops to a 1:1 square at quality 80 in single-select mode, returning right after the
        // pick.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(false)
            .minimumCompressSize(500)
            .maxSelectNum(9)
            .queryMaxFileSize(3f)
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true)
            .withAspectRatio(1, 1)
            .cutOutQuality(80)
            .showCropFrame(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .isSingleDirectReturn(true)
            .isMaxSelectEnabledMask(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty result is ignored; otherwise only the first picked item is
                    // uploaded along with the current profile.
                    result?.takeIf { it.isNotEmpty() }?.let {
                        mViewModel.updateAvatar(it[0], userInfoEntity)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    private fun editMainBg() {
        // Same picker set-up as editAvatar, but cropped to a 720:245 ratio at quality 100 for the
        // background image.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(false)
            .minimumCompressSize(500)
            .maxSelectNum(9)
            .queryMaxFileSize(3f)
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true)
            .withAspectRatio(720, 245)
            .cutOutQuality(100)
            .showCropFrame(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .isSingleDirectReturn(true)
            .isMaxSelectEnabledMask(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Only the first item is passed on; the upload result arrives through
                    // uploadMainBgLoadStateLiveData.
                    result?.takeIf { it.isNotEmpty() }?.let {
                        mViewModel.updateMainBg(it[0], userInfoEntity)
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * The input is single-line and prefilled with the current nickname.
     */
    private fun editNickName() {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_input, null) as EditText
        contentView.run {
            setSingleLine()
            maxLines = 1
            hint = getStringById(R.string.input_nickname_rule)
            setText(userInfoEntity.nickname)
        }

        // The dialog cannot be cancelled, so it closes only through confirm or the Done key.
        val dialog =
            showCustomViewDialog(this,
                title = getStringById(R.string.edit_nickname),
                confirmText = getStringById(R.string.confirm),
                customView = contentView,
                confirm = {
                    contentView.run {
                        val text = this.text.toString()
                        // Confirm accepts a non-blank nickname of 3 to 10 characters; for example
                        // "ab" is rejected with a toast and the dialog stays open.
                        if (text.isNotBlank() && text.length >= 3 && text.length <= 10) {
                            // The screen is redrawn before the update is sent, so the new name
                            // shows before the view model finishes.
                            userInfoEntity = userInfoEntity.copy(nickname = text)
                            initUserDataView()
                            mViewModel.updateUserInfo(userInfoEntity)
                            it.dismiss()
                        } else {
                            toast(getStringById(R.string.please_input_correct_nickename))
                        }
                    }
                }).apply { setCancelable(false) }

        // The keyboard's Done action applies the same update path as the confirm button.
        contentView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                contentView.run {
                    val text = this.text.toString()
                    // Here the accepted length is 3 to 8 characters, so a 9-character name is
                    // rejected by Done.
                    if (text.isNotBlank() && text.length >= 3 && text.length <= 8) {
                        userInfoEntity = userInfoEntity.copy(nickname = text)
                        initUserDataView()
                        mViewModel.updateUserInfo(userInfoEntity)

                        // Checked because the dialog may already be closed when Done fires.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } else {
                        toast(getStringById(R.string.please_input_correct_nickename))
                    }
                }
            }
            // Returning true consumes every editor action, not only Done.
            true
        }

        // Opens the keyboard for the input at once so typing can start without a tap.
        KeyboardUtils.showSoftInput(contentView)

        // Hiding the keyboard on dismiss covers confirm, Done and any other way the dialog closes.
        dialog.setOnDismissListener {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    private fun editGender() {
        // Two choices; the selected index maps straight back into this list.
        val options1Items = listOf(GenderType.MALE.value, GenderType.FEMALE.value)
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                val code = getGenderWithValue(options1Items[options1]).code
                // The code is stored as a string, matching what initUserDataView passes to
                // getGenderWithCode.
                userInfoEntity = userInfoEntity.copy(gender = code.toString())
                mViewModel.updateUserInfo(userInfoEntity)
                initUserDataView()
            })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(getColorByResId(R.color.colorF8FBFD))
                .setSubmitColor(getColorByResId(R.color.colorFF328DF4))
                .setCancelColor(getColorByResId(R.color.colorFF328DF4))
                .setTitleBgColor(getThemeColorPrimaryDark(this))
                .setBgColor(getThemeColorPrimaryDark(this))
                .setContentTextSize(20)
                .setDividerColor(getColorByResId(R.color.color99FFFFFF))
                .setTextColorCenter(getColorByResId(R.color.colorF8FBFD))
                .setTextColorOut(getColorByResId(R.color.colorFF9C9FA3))
                .isCenterLabel(false)
                .setSelectOptions(0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true)
                .build()

        // One-column picker; setSelectOptions(0) above means it always opens on the first option,
        // whatever the current gender.
        pvOptions.setPicker(options1Items)
        pvOptions.show()
    }

    private fun editBirthday() {
        // Today is used both as the initial selection and as the end of the range, so no future
        // birthday can be picked.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(1920, Calendar.JANUARY, 1) // 设置时间选择器的初始日期
        val endDate = Calendar.getInstance()
        endDate.set(2027, Calendar.MARCH, 28)
        // The picked date is formatted as yyyy-MM-dd before being stored, sent and redrawn.
        TimePickerBuilder(
            this
        ) { date, v ->
            TimeUtils.date2String(date, "yyyy-MM-dd").also {
                userInfoEntity = userInfoEntity.copy(birthday = it)
                mViewModel.updateUserInfo(userInfoEntity)
                initUserDataView()
            }
        }
            .setDate(selectedDate)
            .setRangeDate(startDate, selectedDate)
            .setTitleBgColor(getThemeColorPrimaryDark(this))
            .setBgColor(getThemeColorPrimaryDark(this))
            .setDividerColor(getColorByResId(R.color.color99FFFFFF))
            .setTextColorCenter(getColorByResId(R.color.colorF8FBFD))
            .setTextColorOut(getColorByResId(R.color.colorFF9C9FA3))
            .build().show()
    }

    private fun editRegion() {
        // The error handler logs the parse failure and hides the loading indicator if parsing
        // threw.
        scopeLaunch({ _, e ->
            e.printStackTrace()
            LogUtils.d("地区数据转换错误：" + e.message)
            hideLoading()
        }) {
            // Parsing happens only while the province list is empty, so later opens reuse the
            // lists already built.
            if (proOptions1Items.isEmpty()) {
                showLoading()
                // 解析数据
                initProvinceJsonData()
                hideLoading()
            }

            // 条件选择器
            val pvOptions =
                OptionsPickerBuilder(this@EditUserInfoActivity) { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    var tx = if (proOptions1Items.size > 0) {
                        proOptions1Items[options1].pickerViewText
                    } else {
                        ""
                    }

                    var city = if (proOptions2Items.size > 0
                        && proOptions2Items[options1].size > 0
                    ) {
                        proOptions2Items[options1][option2]
                    } else ""

                    val area = if (proOptions2Items.size > 0
                        && proOptions3Items[options1].size > 0
                        && proOptions3Items[options1][option2].size > 0
                    ) {
                        proOptions3Items[options1][option2][options3]
                    } else ""
                }.setTitleBgColor(getThemeColorPrimaryDark(this@EditUserInfoActivity))
                    .setBgColor(getThemeColorPrimaryDark(this@EditUserInfoActivity))
                    .setDividerColor(getColorByResId(R.color.color99FFFFFF))
                    .setTextColorCenter(getColorByResId(R.color.colorF8FBFD))
                    .setTextColorOut(getColorByResId(R.color.colorFF9C9FA3))
                    .build()

            // Two columns are bound: provinces and the matching city lists from proOptions2Items.
            pvOptions.setPicker(proOptions1Items, proOptions2Items)//二级选择器
            pvOptions.show()
        }
    }

    /**
     * Lets the user pick a province and city for the study region and saves both fields.
     */
    private fun editRegionInStudy() {
        scopeLaunch({ _, e ->
            e.printStackTrace()
            LogUtils.d("地区数据转换错误：" + e.message)
            hideLoading()
        }) {
            // Same lazy parse as editRegion; initProvinceJsonData appends to the second and third
            // level lists, so it must not run over lists already filled.
            if (proOptions1Items.isEmpty()) {
                showLoading()
                // 解析数据
                initProvinceJsonData()
                hideLoading()
            }

            // 条件选择器
            val pvOptions =
                OptionsPickerBuilder(this@EditUserInfoActivity) { options1, option2, _, _ ->
                    //返回的分别是三个级别的选中位置
                    val tx = if (proOptions1Items.size > 0) {
                        proOptions1Items[options1].pickerViewText
                    } else {
                        ""
                    }

                    // A province with no cities yields an empty city string instead of indexing an
                    // empty list.
                    val city = if (proOptions2Items.size > 0
                        && proOptions2Items[options1].size > 0
                    ) {
                        proOptions2Items[options1][option2]
                    } else ""

                    // Both province and city are replaced together, then sent and redrawn.
                    userInfoEntity =
                        userInfoEntity.copy(city = city, province = tx)
                    mViewModel.updateUserInfo(userInfoEntity)
                    initUserDataView()
                }.setTitleBgColor(getThemeColorPrimaryDark(this@EditUserInfoActivity))
                    .setBgColor(getThemeColorPrimaryDark(this@EditUserInfoActivity))
                    .setDividerColor(getColorByResId(R.color.color99FFFFFF))
                    .setTextColorCenter(getColorByResId(R.color.colorF8FBFD))
                    .setTextColorOut(getColorByResId(R.color.colorFF9C9FA3))
                    .build()

            pvOptions.setPicker(proOptions1Items, proOptions2Items)//二级选择器
            pvOptions.show()
        }
    }

    /**
     * Reads province.json from assets and builds the three parallel picker lists indexed by
     * province, then city.
     */
    fun initProvinceJsonData() {
        //解析数据
        val JsonData: String = ResourceUtils.readAssets2String("province.json")

        // proOptions1Items is replaced, while the lists below are appended to.
        proOptions1Items = parseData(JsonData)

        // Example: a province with two cities of three areas each adds a two-name list to
        // proOptions2Items and a list of two three-name lists to proOptions3Items.
        for (i in 0..proOptions1Items.size - 1) { //遍历省份
            val CityList = java.util.ArrayList<String>() //该省的城市列表（第二级）
            val Province_AreaList =
                java.util.ArrayList<java.util.ArrayList<String>>() //该省的所有地区列表（第三极）
            for (c in 0..proOptions1Items[i].cityList.size - 1) { //遍历该省份的所有城市
                val CityName: String = proOptions1Items[i].cityList[c].name
                CityList.add(CityName) //添加城市

                //该城市的所有地区列表
                val City_AreaList = java.util.ArrayList<String>()

                // Areas are copied into a new list rather than sharing the parsed one.
                City_AreaList.addAll(proOptions1Items[i].cityList[c].area)

                //添加该省所有地区数据
                Province_AreaList.add(City_AreaList)
            }

            //添加城市数据
            proOptions2Items.add(CityList)
            //添加地区数据
            proOptions3Items.add(Province_AreaList)
        }
    }

    /**
     * Edits the personal signature with no length or blank check; an empty text is saved as is.
     */
    private fun editPersonalProfile() {
        // 加载自定义视图
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_input, null) as EditText
        // Single-line input prefilled with the current signature.
        contentView.run {
            setSingleLine()
            hint = getStringById(R.string.please_input_personal_profile)
            setText(userInfoEntity.personal_sign)
        }

        // 显示自定义视图的弹窗
        val dialog =
            showCustomViewDialog(this,
                title = getStringById(R.string.personal_profile),
                confirmText = getStringById(R.string.confirm),
                customView = contentView,
                confirm = {
                    contentView.text.toString().also { text ->
                        userInfoEntity = userInfoEntity.copy(personal_sign = text)
                        // Redraw happens before the update is sent, as in editNickName.
                        initUserDataView()
                        mViewModel.updateUserInfo(userInfoEntity)
                        it.dismiss()
                    }
                }).apply { setCancelable(false) }

        // 监听自定义视图的软键盘回车键事件
        contentView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done applies the same update as confirm, with no validation.
                contentView.text.toString().also {
                    userInfoEntity = userInfoEntity.copy(personal_sign = it)
                    initUserDataView()
                    mViewModel.updateUserInfo(userInfoEntity)

                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }
            // 返回true表示事件已处理完毕，不需要继续传递
            return@setOnEditorActionListener true
        }

        // Shows the keyboard right away; the dismiss listener below hides it again.
        KeyboardUtils.showSoftInput(contentView)

        dialog.setOnDismissListener {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    /**
     * Asks for confirmation before logging out and closing the screen.
     */
    private fun signOut() {
        showConfirmHintDialog(this, hintContent = getStringById(R.string.sign_out_ask)) {
            // Logout is started without waiting, so the screen closes at once; local data is cleared
            // once the request (which still carries the token) is done, even if it fails.
            MainScope().launch {
                runCatching { ServiceManager.instant.logout() }
                MyApplication.INSTANCE.clearUserInfo()
            }
            it.dismiss()
            finish()
        }
    }

    /**
     * Parses a JSON array of province objects into a list in array order.
     */
    fun parseData(result: String?): ArrayList<ProvinceJsonBean> { //Gson 解析
        val detail = ArrayList<ProvinceJsonBean>()
        // The whole string must be a JSON array; a parse error throws and reaches the caller's
        // scopeLaunch error handler.
        val data = JSONArray(result)
        val gson = Gson()
        for (i in 0 until data.length()) {
            // Each element is turned back into text and read by Gson as one ProvinceJsonBean.
            val entity: ProvinceJsonBean =
                gson.fromJson(data.optJSONObject(i).toString(), ProvinceJsonBean::class.java)
            detail.add(entity)
        }

        return detail
    }
}
