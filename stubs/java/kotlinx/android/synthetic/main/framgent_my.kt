// Stand-in for the accessors that kotlin-android-extensions generated for layout framgent_my.
package kotlinx.android.synthetic.main.framgent_my

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaltevex.core.R

/**
 * requireView() throws an IllegalStateException when the fragment has no view yet or any more,
 * where the generated accessor gives null. Each access also runs findViewById again instead of
 * using the generated per-fragment cache.
 */
val Fragment.imgAvatar: ImageView get() = requireView().findViewById(R.id.imgAvatar)
val Fragment.imgGender: View get() = requireView().findViewById(R.id.imgGender)
val Fragment.llAboutUsWrap: View get() = requireView().findViewById(R.id.llAboutUsWrap)
val Fragment.llCreation: View get() = requireView().findViewById(R.id.llCreation)
val Fragment.llFans: View get() = requireView().findViewById(R.id.llFans)
val Fragment.llFollow: View get() = requireView().findViewById(R.id.llFollow)
val Fragment.llGZXK: View get() = requireView().findViewById(R.id.llGZXK)
val Fragment.llGenderWrap: View get() = requireView().findViewById(R.id.llGenderWrap)
val Fragment.llGoPersonalSpace: View get() = requireView().findViewById(R.id.llGoPersonalSpace)
val Fragment.llHeaderNicknameBar: View get() = requireView().findViewById(R.id.llHeaderNicknameBar)
val Fragment.llInviteFriends: View get() = requireView().findViewById(R.id.llInviteFriends)
val Fragment.llLike: View get() = requireView().findViewById(R.id.llLike)
val Fragment.llMyCollect: View get() = requireView().findViewById(R.id.llMyCollect)
val Fragment.llMyCreation: View get() = requireView().findViewById(R.id.llMyCreation)
val Fragment.llMyMessages: View get() = requireView().findViewById(R.id.llMyMessages)
val Fragment.llPositiveFeedbackWrap: View get() = requireView().findViewById(R.id.llPositiveFeedbackWrap)
val Fragment.llPrivacyPolicyWrap: View get() = requireView().findViewById(R.id.llPrivacyPolicyWrap)
val Fragment.llServiceAgreementWrap: View get() = requireView().findViewById(R.id.llServiceAgreementWrap)
val Fragment.llWFEducationFund: View get() = requireView().findViewById(R.id.llWFEducationFund)
val Fragment.tvCreationCount: TextView get() = requireView().findViewById(R.id.tvCreationCount)
val Fragment.tvFansCount: TextView get() = requireView().findViewById(R.id.tvFansCount)
val Fragment.tvFollowCount: TextView get() = requireView().findViewById(R.id.tvFollowCount)
val Fragment.tvLikeCount: TextView get() = requireView().findViewById(R.id.tvLikeCount)
val Fragment.tvModityUserInfo: View get() = requireView().findViewById(R.id.tvModityUserInfo)
val Fragment.tvMyMessageReddot: TextView get() = requireView().findViewById(R.id.tvMyMessageReddot)
val Fragment.tvNickname: TextView get() = requireView().findViewById(R.id.tvNickname)
val Fragment.tvUserNum: TextView get() = requireView().findViewById(R.id.tvUserNum)
val Fragment.tvUserProfile: TextView get() = requireView().findViewById(R.id.tvUserProfile)
