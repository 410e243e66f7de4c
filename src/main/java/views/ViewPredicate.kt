/*
 * Declares a yes-or-no test applied to a view.
 */
package views

import android.view.View

interface ViewPredicate {
    fun test(view: View): Boolean
}
