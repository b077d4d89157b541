package com.ralreza.prototype.ui.base

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralreza.prototype.R
import com.ralreza.prototype.network.NetModel

open class BaseFragment : Fragment() {

    /** Returns true when the fragment handled the back press. */
    open fun onBackPressed(): Boolean = false

    /** A NetModel for the app's server. */
    protected fun netModel() = NetModel(getString(R.string.server_url))

    protected fun showError(exception: Exception?) {
        Toast.makeText(requireContext(), exception?.message, Toast.LENGTH_LONG).show()
    }
}
