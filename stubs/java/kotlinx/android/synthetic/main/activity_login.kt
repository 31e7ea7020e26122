// Stand-in for the accessors that kotlin-android-extensions generated for layout activity_login.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zaltevex.core.R

/**
 * Looks the view up on every access; the generated accessor caches it per activity.
 */
val Activity.imgBack: View get() = findViewById(R.id.imgBack)
val Activity.imgQQ: View get() = findViewById(R.id.imgQQ)
val Activity.imgWeChat: View get() = findViewById(R.id.imgWeChat)
val Activity.llBomBarWrap: View get() = findViewById(R.id.llBomBarWrap)
val Activity.tvOneKeyLogin: TextView get() = findViewById(R.id.tvOneKeyLogin)
val Activity.tvServiceAgreementAndPrivacyPolicy: TextView get() = findViewById(R.id.tvServiceAgreementAndPrivacyPolicy)
val Activity.tvSmsVerifyCodeLogin: View get() = findViewById(R.id.tvSmsVerifyCodeLogin)
val Activity.tvStatus: View get() = findViewById(R.id.tvStatus)
val Activity.viewAgreeProtocol: View get() = findViewById(R.id.viewAgreeProtocol)
