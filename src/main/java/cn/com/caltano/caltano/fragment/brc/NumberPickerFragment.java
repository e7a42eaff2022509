/*
 * A dialog keypad for entering a number. newInstance supplies the starting value and the title.
 * Digit buttons append to the shown text and the delete button drops its last character. On OK the
 * text is parsed, and the value is delivered to the target fragment's onActivityResult under
 * ARGS_KEY_NUM with RESULT_OK. Cancel delivers nothing, and there is no callback at all unless
 * setTargetFragment was called.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;

public class NumberPickerFragment extends DialogFragment {
    /**
     * Serves both as the argument key for the starting value and as the extra key for the returned
     * value.
     */
    public static final String ARGS_KEY_NUM = "NumberPickerFragment.num";
    public static final String ARGS_KEY_TITLE = "NumberPickerFragment.title";

    /**
     * Starts as the argument value and is replaced by the parsed text only when OK parses
     * successfully.
     */
    private int mNum;
    private String mTitle;
    private TextView mText;

    public static NumberPickerFragment newInstance(int num, String title) {
        Bundle args = new Bundle();
        args.putInt(ARGS_KEY_NUM, num);
        args.putString(ARGS_KEY_TITLE, title);

        NumberPickerFragment fragment = new NumberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a target fragment the result is silently dropped.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }

        Intent i = new Intent();
        i.putExtra(ARGS_KEY_NUM, mNum);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    /**
     * Appends as text, so the starting value is kept as a prefix: "12" plus "3" becomes "123", and
     * "0" plus "5" becomes "05", which later parses as 5.
     */
    private void addText(String num) {
        String text = mText.getText().toString();
        text = text + num;
        mText.setText(text);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTitle = getArguments().getString(NumberPickerFragment.ARGS_KEY_TITLE);
        mNum = getArguments().getInt(NumberPickerFragment.ARGS_KEY_NUM);

        View v = getActivity().getLayoutInflater().inflate(R.layout.number_sel, null);

        mText = (TextView) v.findViewById(R.id.number_sel_num_text);
        // The int is turned into text so digits can be appended, e.g. 7 becomes "7".
        mText.setText("" + mNum);

        ImageButton delBtn = (ImageButton) v.findViewById(R.id.number_sel_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String delBeforeText = mText.getText().toString();
                // This guard stops subSequence(0, -1) from throwing when the text is already
                // empty.
                if (delBeforeText.length() == 0) {
                    return;
                }

                // Drops the last character, e.g. "123" becomes "12".
                CharSequence delAfterText = delBeforeText.subSequence(0, delBeforeText.length() - 1);
                mText.setText(delAfterText);
            }
        });

        // Each of the ten digit buttons appends its own digit via addText; they differ only in the
        // view ID and the digit.
        ImageButton num0Btn = (ImageButton) v.findViewById(R.id.number_sel_num_0);
        num0Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("0");
            }
        });

        ImageButton num1Btn = (ImageButton) v.findViewById(R.id.number_sel_num_1);
        num1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("1");
            }
        });

        ImageButton num2Btn = (ImageButton) v.findViewById(R.id.number_sel_num_2);
        num2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("2");
            }
        });

        ImageButton num3Btn = (ImageButton) v.findViewById(R.id.number_sel_num_3);
        num3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("3");
            }
        });

        ImageButton num4Btn = (ImageButton) v.findViewById(R.id.number_sel_num_4);
        num4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("4");
            }
        });

        ImageButton num5Btn = (ImageButton) v.findViewById(R.id.number_sel_num_5);
        num5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("5");
            }
        });

        ImageButton num6Btn = (ImageButton) v.findViewById(R.id.number_sel_num_6);
        num6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("6");
            }
        });

        ImageButton num7Btn = (ImageButton) v.findViewById(R.id.number_sel_num_7);
        num7Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("7");
            }
        });

        ImageButton num8Btn = (ImageButton) v.findViewById(R.id.number_sel_num_8);
        num8Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("8");
            }
        });

        ImageButton num9Btn = (ImageButton) v.findViewById(R.id.number_sel_num_9);
        num9Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText("9");
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(mTitle)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty text, or a value beyond int range such as "99999999999",
                            // throws NumberFormatException. The catch shows a toast, sends no
                            // result and leaves mNum unchanged, and the dialog still closes as
                            // AlertDialog buttons do.
                            mNum = Integer.valueOf(mText.getText().toString());
                            sendResult(Activity.RESULT_OK);
                        } catch (NumberFormatException ex) {
                            Toast.makeText(getActivity(), R.string.number_format_exception, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel sends no result, so the target gets no onActivityResult call.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }
}
