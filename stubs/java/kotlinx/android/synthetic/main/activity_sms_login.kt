// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_sms_login.
package kotlinx.android.synthetic.main.activity_sms_login

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltevex.core.R
import com.zaltevex.core.ui.widget.VerificationCodeInputView

/**
 * Every access runs findViewById again, while the generated accessors cache each view per activity
 * after the first lookup.
 */
val Activity.ctlInputPhoneWrap: View get() = findViewById(R.id.ctlInputPhoneWrap)
val Activity.ctlInputVerifyCodeWrap: View get() = findViewById(R.id.ctlInputVerifyCodeWrap)
val Activity.edtPhoneNum: TextView get() = findViewById(R.id.edtPhoneNum)
val Activity.imgAvatar: ImageView get() = findViewById(R.id.imgAvatar)
val Activity.imgBack: View get() = findViewById(R.id.imgBack)
val Activity.ivCorrectCode: View get() = findViewById(R.id.ivCorrectCode)
val Activity.tvGetVerifyCode: TextView get() = findViewById(R.id.tvGetVerifyCode)
val Activity.tvNickname: TextView get() = findViewById(R.id.tvNickname)
val Activity.tvPhoneNum: TextView get() = findViewById(R.id.tvPhoneNum)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.vStatus: View get() = findViewById(R.id.vStatus)
val Activity.verifyCodeInput: VerificationCodeInputView get() = findViewById(R.id.verifyCodeInput)
