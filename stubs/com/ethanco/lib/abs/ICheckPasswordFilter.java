// Stand-in for the password-view library (com.ethanco), which no registry serves: only the members this app calls.
package com.ethanco.lib.abs;

import android.content.Context;

public interface ICheckPasswordFilter {

    boolean onCheckPassword(Context context, CharSequence password);
}
