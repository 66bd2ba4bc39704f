/*
 * Stand-in for the support library's alert dialog and its nested builder, under the names the
 * code calls (stubs/); the platform's AlertDialog.Builder does the work.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class l {
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context, int theme) {
            builder = new AlertDialog.Builder(context, theme);
        }

        public a_2 b(String title) {
            builder.setTitle(title);
            return this;
        }

        public a_2 a(String message) {
            builder.setMessage(message);
            return this;
        }

        public a_2 b(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a_2 a(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public a_2 b(View view) {
            builder.setView(view);
            return this;
        }

        public AlertDialog c() {
            return builder.show();
        }
    }
}
