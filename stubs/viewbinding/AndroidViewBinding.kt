/*
 * Stand-in for AndroidViewBinding of androidx.compose.ui:ui-viewbinding, which no registry here
 * serves: a small working replacement, compiled with the app. It inflates the binding into the
 * composition through AndroidView, keeps the binding on its root view, and runs update on it.
 */
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewbinding.R
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    AndroidView(
        factory = { context ->
            val binding = factory(LayoutInflater.from(context), FrameLayout(context), false)
            binding.root.apply { setTag(R.id.binding_reference, binding) }
        },
        modifier = modifier,
        update = { view ->
            @Suppress("UNCHECKED_CAST")
            (view.getTag(R.id.binding_reference) as T).update()
        },
    )
}
