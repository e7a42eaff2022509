/*
 * Collects a numeric tour code from an on-screen keypad, looks up that tour's sections on a web
 * service in the background, and lets the user pick one section before moving on to group
 * selection. The digit buttons append to the code text and the delete button trims it. The OK
 * button checks that the code is non-empty and that the device is connected, shows a progress
 * dialog and starts GetSectionTask. The task fills the shared fields mTourName and mCanBRCSections
 * in doInBackground. Its onPostExecute reads them to build a chooser, which keeps the picked
 * section in mCurrentBRCSection until its OK button is pressed. The back button leaves for the
 * account screen or the login screen, depending on login state.
 */
package cn.com.caltano.caltano.fragment.brc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.caltano.caltano.R;
import cn.com.caltano.caltano.activity.LoginActivity;
import cn.com.caltano.caltano.activity.MeActivity;
import cn.com.caltano.caltano.activity.brc.BRCSelGroupActivity;
import cn.com.caltano.caltano.fragment.LoginFragment;
import cn.com.caltano.caltano.model.ClientTypes;
import cn.com.caltano.caltano.model.UserJSONSerializer;
import cn.com.caltano.caltano.model.brc.BRSFactory;
import cn.com.caltano.caltano.model.brc.CanBRCSection;
import cn.com.caltano.caltano.util.BRCUtils;
import cn.com.caltano.caltano.util.MenuUtil;
import cn.com.caltano.caltano.util.WebConnectivity;
import cn.com.caltano.caltano.util.WebServiceFactory;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class BRCEnterTourCodeFragment extends Fragment {

    private static final String TAG = "BRCEnterTourCodeFragment";

    /**
     * Holds the code as typed; it is the only store of the entered digits, and the OK handler
     * reads it.
     */
    private TextView mCodeText;
    /**
     * Created by the OK handler just before the task starts and cancelled in the task's
     * onPostExecute; it stays null until the first lookup.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Written by GetSectionTask on the background thread and read on the UI thread by
     * onPostExecute and the chooser's click handlers. It is replaced by whatever the service
     * returns, which may be null.
     */
    private ArrayList<CanBRCSection> mCanBRCSections = new ArrayList<>();
    private String mTourName;
    /**
     * Section picked in the chooser. While it is null, the chooser's OK does nothing unless the
     * tour has exactly one section.
     */
    private CanBRCSection mCurrentBRCSection;

    public static BRCEnterTourCodeFragment newInstance() {

        // The arguments bundle is empty because the fragment takes no inputs.
        Bundle args = new Bundle();
        BRCEnterTourCodeFragment fragment = new BRCEnterTourCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void addNumber(int number) {
        // Appends the digit's decimal text, so "12" followed by 3 gives "123". No length limit is
        // applied.
        mCodeText.setText(mCodeText.getText().toString() + number);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("");
        setHasOptionsMenu(true);
        MenuUtil.displayMenuInActionBar(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the case where no lookup was started yet; the isShowing check
        // skips a dialog that was already cancelled.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brc, menu);

        MenuItem helpItem = menu.findItem(R.id.menu_brc_help);
        // The help item is switched on here so this screen offers help; other items keep the
        // visibility set in the menu resource.
        helpItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_brc_exit:
                BRCUtils.exitBRC(getActivity());
                return true;
            case R.id.menu_brc_help:
                // The help dialog shows the text specific to entering a tour code.
                BRCUtils.displayHelpDialog(getActivity(), R.string.brc_help_enter_tour_code);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_brc_enter_tour_code, parent, false);

        mCodeText = (TextView) v.findViewById(R.id.brc_enter_tour_code_text);

        ImageButton delBtn = (ImageButton) v.findViewById(R.id.brc_enter_tour_code_del_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = mCodeText.getText().toString();
                // Empty text is left as is; otherwise the last character is dropped, so "123"
                // becomes "12".
                if (code.length() > 0) {
                    mCodeText.setText(code.subSequence(0, code.length() - 1));
                }
            }
        });

        //region number button
        Button num0Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number0_btn);
        num0Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(0);
            }
        });

        Button num1Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number1_btn);
        num1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(1);
            }
        });

        Button num2Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number2_btn);
        num2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(2);
            }
        });

        Button num3Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number3_btn);
        num3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(3);
            }
        });

        Button num4Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number4_btn);
        num4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(4);
            }
        });

        Button num5Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number5_btn);
        num5Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(5);
            }
        });

        Button num6Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number6_btn);
        num6Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(6);
            }
        });

        Button num7Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number7_btn);
        num7Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(7);
            }
        });

        Button num8Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number8_btn);
        num8Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(8);
            }
        });

        Button num9Btn = (Button) v.findViewById(R.id.brc_enter_tour_code_number9_btn);
        num9Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNumber(9);
            }
        });
        //endregion


        Button backBtn = (Button) v.findViewById(R.id.brc_navigation_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login state picks the destination. Both intents use CLEAR_TOP, so an
                // existing instance of that activity in the back stack is brought forward and the
                // activities above it are finished.
                if (UserJSONSerializer.getUserJSONSerializer(getActivity()).isLoged()) {
                    Intent i = new Intent(getActivity(), MeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    i.putExtra(LoginFragment.EXTRA_IS_COMEFROM_ME_TAP, false);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        Button goBtn = (Button) v.findViewById(R.id.brc_navigation_next_btn);
        goBtn.setText(R.string.ok);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty code shows a prompt and stops before any network work or progress
                // dialog.
                if (mCodeText.getText().length() == 0) {
                    Toast.makeText(getActivity(), R.string.tour_code_request, Toast.LENGTH_LONG).show();
                    return;
                }

                // No connection means a toast and no task, so no progress dialog is left waiting.
                if (!WebConnectivity.isConnectivity(getActivity())) {
                    WebConnectivity.showToastUnconnectCALTANO(getActivity());
                    return;
                }

                // The trimmed text is the tour ID that is passed to the task.
                String tourID = mCodeText.getText().toString().trim();
                // The service host is set on BRSFactory before the task calls BRSFactory.get().
                // The same host is set again before group selection opens.
                BRSFactory.setServiceHost(WebServiceFactory.WEB_SERVICE_HOST);
                // Indeterminate and stored in the field, so onPause and onPostExecute can close
                // it.
                mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
                new GetSectionTask().execute(tourID);
            }
        });
        return v;
    }

    /**
     * Returns true when the service gives a non-null section list. It returns false for a null
     * list or a socket timeout; an empty list still counts as success.
     */
    private class GetSectionTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String tourID = params[0];
            // Resets the shared results so nothing from an earlier code carries over into this
            // lookup.
            mCanBRCSections.clear();
            mTourName = "";

            try {
                // The tour name and the section list come from two separate service calls. A
                // timeout in either one ends the task with false.
                mTourName = BRSFactory.get().GetTourName(tourID);

                mCanBRCSections = BRSFactory.get().getCanBRCSections(tourID);

                if (mCanBRCSections != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // The progress dialog is closed first, even when the fragment is detached. The
            // activity check then stops work that needs a context.
            mProgressDialog.cancel();
            if (getActivity() == null) return;

            if (!isSuccess) {
                Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_LONG).show();
                return;
            } else {
                // An empty list shows an alert whose OK handler does nothing, leaving the user on
                // the keypad to try another code.
                if (mCanBRCSections == null || mCanBRCSections.size() == 0) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.no_brc_in_section_of_tour)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create()
                            .show();
                    return;
                }
            }

            // A new tour's sections: the choice made in an earlier tour's chooser is not reused.
            mCurrentBRCSection = null;

            // One label per section, with the item name and section name on two lines; item "A"
            // and section "B" give "A\nB".
            CharSequence[] names = new CharSequence[mCanBRCSections.size()];

            for (int i = 0; i < mCanBRCSections.size(); i++) {
                CanBRCSection canBRCSection = mCanBRCSections.get(i);
                names[i] = canBRCSection.getItemName() + "\n" + canBRCSection.getSectionName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog title is the tour name returned by the service.
            builder.setTitle(mTourName);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // With a single section, OK picks it even if the user tapped nothing.
                    if (mCanBRCSections.size() == 1) {
                        mCurrentBRCSection = mCanBRCSections.get(0);
                    }

                    if (mCurrentBRCSection == null) {
                        return;
                    }

                    // The client type decides the outcome. Android and IOS open group selection,
                    // Computer shows the no-section message, and any other value shows an internal
                    // error.
                    ClientTypes clientT = mCurrentBRCSection.getClientType();

                    if (clientT == ClientTypes.Android || clientT == ClientTypes.IOS) {
                        BRSFactory.setServiceHost(WebServiceFactory.WEB_SERVICE_HOST);

                        Intent i1 = new Intent(getActivity(), BRCSelGroupActivity.class);
                        // The chosen section goes to the next screen along with KEY_IS_BACK set to
                        // false; CLEAR_TOP finishes activities above an existing instance.
                        i1.putExtra(BRCSelGroupFragment.KEY_CANBRCSECTION, mCurrentBRCSection);
                        i1.putExtra(BRCSelGroupFragment.KEY_IS_BACK, false);
                        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i1);

                    } else if (clientT == ClientTypes.Computer) {
                        Toast.makeText(getActivity(), R.string.no_brc_in_section_of_tour, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.inner_error, Toast.LENGTH_LONG).show();
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel drops the choice, so a later chooser starts with nothing selected.
                    mCurrentBRCSection = null;
                }
            });

            // -1 means no item is preselected; tapping these labels does not change the chosen
            // section.
            builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            CanBRCListAdapter adapter = new CanBRCListAdapter(mCanBRCSections, getActivity());
            // pos indexes mCanBRCSections, the same list the adapter was built from, so a tap
            // records that section as the current choice.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int pos) {

                    mCurrentBRCSection = mCanBRCSections.get(pos);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
