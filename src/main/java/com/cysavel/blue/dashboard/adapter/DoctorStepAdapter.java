/*
 * Shows the rows of a pool guidance in a list. generateGuidance turns a SwimmingPoolGuidance into
 * an ordered list of GuidanceModel rows, and updateGuidance installs that list. getView then
 * inflates one layout per row type and binds it through an inner holder stored as the view's tag.
 * Holders with buttons report clicks to the OnDoctorActionClickListener. Most of those buttons,
 * and step expansion, do nothing while isEnabled is false. The holders are inner classes, so they
 * read the adapter's list, listener and enabled flag directly at bind or click time.
 */
package com.cysavel.blue.dashboard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.GuidanceStatus;
import com.cysavel.blue.aws.model.GuidanceUserAction;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.dashboard.listener.OnDoctorActionClickListener;
import com.cysavel.blue.dashboard.model.GuidanceModel;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class DoctorStepAdapter extends ArrayAdapter<GuidanceModel> {

    /**
     * Row list read by getCount, getItem and getView. updateGuidance replaces it, so these
     * overrides decide what is shown, not the list handed to the superclass.
     */
    private List<GuidanceModel> mGuidanceList;
    private Context mContext;
    private OnDoctorActionClickListener onDoctorActionClickListener;

    /**
     * Read by the holders at click time. When false, step rows no longer expand or collapse, and
     * the missing-config, old-data, faulty-data, take-measure and done buttons ignore taps.
     */
    private boolean isEnabled = true;

    public DoctorStepAdapter(Context context, List<GuidanceModel> guidanceList) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses the
        // superclass's default row view.
        super(context, 0, guidanceList);

        mContext = context;
        mGuidanceList = guidanceList;
    }

    /**
     * Receives every button action from the rows. When it is null, taps do nothing, apart from the
     * analytics event the missing-config button logs.
     */
    public void setOnDoctorActionClickListener(OnDoctorActionClickListener listener) {
        onDoctorActionClickListener = listener;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty here, and getItem returns null for it.
        if (mGuidanceList != null) {
            return mGuidanceList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public GuidanceModel getItem(int position) {
        if (mGuidanceList != null) {
            return mGuidanceList.get(position);
        }
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The row's model type chooses both the layout to inflate and the holder class that binds
        // it.
        final GuidanceModel guidanceModel = mGuidanceList.get(position);

        switch (guidanceModel.getModelType()) {
            case MainInstruction:
                GuidanceMainInstructionViewHolder guidanceMainInstructionViewHolder;
                // A recycled view is reused only if its tag holds the holder type for this row
                // type; otherwise a fresh view is inflated. So a view built for another type is
                // never bound with the wrong holder. Every case below follows the same pattern.
                if (view == null || !(view.getTag() instanceof GuidanceMainInstructionViewHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_main_instruction, null);
                    guidanceMainInstructionViewHolder = new GuidanceMainInstructionViewHolder(view);
                    view.setTag(guidanceMainInstructionViewHolder);
                } else {
                    guidanceMainInstructionViewHolder = (GuidanceMainInstructionViewHolder) view.getTag();
                }
                if (guidanceMainInstructionViewHolder != null) {
                    // The holder gets the whole guidance, because the title comes from its issue
                    // to fix.
                    guidanceMainInstructionViewHolder.guidance = guidanceModel.getGuidance();
                    guidanceMainInstructionViewHolder.updateTitle();

                }
                break;
            case Information:
                GuidanceInformationViewHolder guidanceInformationViewHolder;
                if (view == null || !(view.getTag() instanceof GuidanceInformationViewHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_information, null);
                    guidanceInformationViewHolder = new GuidanceInformationViewHolder(view);
                    view.setTag(guidanceInformationViewHolder);
                } else {
                    guidanceInformationViewHolder = (GuidanceInformationViewHolder) view.getTag();
                }
                if (guidanceInformationViewHolder != null) {
                    // Information rows show only the step's message; title and number are not
                    // used.
                    guidanceInformationViewHolder.mGuidanceInformation = guidanceModel.getStep();
                    guidanceInformationViewHolder.updateGuidanceInformationView();

                }
                break;
            case Step:
                GuidanceStepViewHolder guidanceStepViewHolder;
                if (view == null || !(view.getTag() instanceof GuidanceStepViewHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_step, null);
                    guidanceStepViewHolder = new GuidanceStepViewHolder(view);
                    view.setTag(guidanceStepViewHolder);
                } else {
                    guidanceStepViewHolder = (GuidanceStepViewHolder) view.getTag();
                }
                if (guidanceStepViewHolder != null) {
                    guidanceStepViewHolder.mGuidanceStep = guidanceModel.getStep();
                    // The shown number is the 1-based index set by generateGuidance, not the list
                    // position, because instruction and information rows can come before the
                    // steps. Example: with a main instruction and two info rows, the first step
                    // sits at position 3 but shows 1.
                    guidanceStepViewHolder.mGuidanceStepIndex = guidanceModel.getStepIndex();
                    guidanceStepViewHolder.updateGuidanceStepView();

                }
                break;
            case PostStep:
                GuidancePostStepViewHolder guidancePostStepViewHolder;
                if (view == null || !(view.getTag() instanceof GuidancePostStepViewHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_post_step, null);
                    guidancePostStepViewHolder = new GuidancePostStepViewHolder(view);
                    view.setTag(guidancePostStepViewHolder);
                } else {
                    guidancePostStepViewHolder = (GuidancePostStepViewHolder) view.getTag();
                }
                if (guidancePostStepViewHolder != null) {
                    guidancePostStepViewHolder.mGuidancePostStep = guidanceModel.getStep();
                    guidancePostStepViewHolder.updateGuidancePostStepView();

                }
                break;
            case MissingConfig:
                GuidanceMissingConfigHolder guidanceMissingConfigHolder;
                if (view == null || !(view.getTag() instanceof GuidanceMissingConfigHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_missing_config, null);
                    guidanceMissingConfigHolder = new GuidanceMissingConfigHolder(view);
                    view.setTag(guidanceMissingConfigHolder);
                } else {
                    guidanceMissingConfigHolder = (GuidanceMissingConfigHolder) view.getTag();
                }

                if (guidanceMissingConfigHolder != null) {
                    // The holder keeps the config so the button's click handler can read it later.
                    guidanceMissingConfigHolder.missingConfig = guidanceModel.getMissingConfig();
                    guidanceMissingConfigHolder.updateView();

                }
                break;
            case OldData:
                GuidanceOldDataHolder guidanceOldDataHolder;
                if (view == null || !(view.getTag() instanceof GuidanceOldDataHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_old_data, null);
                    guidanceOldDataHolder = new GuidanceOldDataHolder(view);
                    view.setTag(guidanceOldDataHolder);
                } else {
                    guidanceOldDataHolder = (GuidanceOldDataHolder) view.getTag();
                }

                // Rebinding refreshes the button label, which depends on whether a device is
                // linked at the time the row is bound.
                guidanceOldDataHolder.updateOldData();

                break;
            case FaultyData:
                GuidanceFaultyDataHolder guidanceFaultyDataHolder;
                if (view == null || !(view.getTag() instanceof GuidanceFaultyDataHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_faulty_data, null);
                    guidanceFaultyDataHolder = new GuidanceFaultyDataHolder(view);
                    view.setTag(guidanceFaultyDataHolder);
                } else {
                    guidanceFaultyDataHolder = (GuidanceFaultyDataHolder) view.getTag();
                }

                // Faulty-data, market, take-measure, done and disclaimer rows carry no per-row
                // data, so a reused view needs no rebinding.
                break;
            case Market:
                GuidanceMarketHolder guidanceMarketHolder;
                if (view == null || !(view.getTag() instanceof GuidanceMarketHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_market, null);
                    guidanceMarketHolder = new GuidanceMarketHolder(view);
                    view.setTag(guidanceMarketHolder);
                } else {
                    guidanceMarketHolder = (GuidanceMarketHolder) view.getTag();
                }

                break;
            case TakeMeasureAction:
                GuidanceTakeMeasureActiontHolder guidanceTakeMeasureActiontHolder;
                if (view == null || !(view.getTag() instanceof GuidanceTakeMeasureActiontHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_take_measure, null);
                    guidanceTakeMeasureActiontHolder = new GuidanceTakeMeasureActiontHolder(view);
                    view.setTag(guidanceTakeMeasureActiontHolder);
                } else {
                    guidanceTakeMeasureActiontHolder = (GuidanceTakeMeasureActiontHolder) view.getTag();
                }

                break;
            case DoneAction:
                GuidanceDoneActiontHolder guidanceDoneActiontHolder;
                if (view == null || !(view.getTag() instanceof GuidanceDoneActiontHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_its_done, null);
                    guidanceDoneActiontHolder = new GuidanceDoneActiontHolder(view);
                    view.setTag(guidanceDoneActiontHolder);
                } else {
                    guidanceDoneActiontHolder = (GuidanceDoneActiontHolder) view.getTag();
                }

                break;
            case Disclaimer:
                GuidanceDisclaimerHolder guidanceDisclaimerHolder;
                if (view == null || !(view.getTag() instanceof GuidanceDisclaimerHolder)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.row_guidance_disclaimer, null);
                    guidanceDisclaimerHolder = new GuidanceDisclaimerHolder(view);
                    view.setTag(guidanceDisclaimerHolder);
                } else {
                    guidanceDisclaimerHolder = (GuidanceDisclaimerHolder) view.getTag();
                }

                break;
            default:
                // A row type without a case here produces no view.
                return null;
        }

        return view;
    }


    //----------------------------------------------------------
    // View Holders


    public class GuidanceStepViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStepNumber;
        private final TextView tvStepTitle;
        private final ImageView imgStepCollapse;
        private final View containerStepMessage;
        private final TextView tvStepMessage;
        private final View containerView;
        /**
         * Expansion belongs to the holder, and so to the recycled view, not to the step: a reused
         * view keeps the state it had for the step it showed before.
         */
        private boolean isExpanded = false;

        public int mGuidanceStepIndex;
        public SwimmingPoolGuidanceStep mGuidanceStep;

        public GuidanceStepViewHolder(View itemView) {
            super(itemView);

            containerView = itemView.findViewById(R.id.container_view);
            tvStepNumber = (TextView) itemView.findViewById(R.id.tv_step_number);
            tvStepTitle = (TextView) itemView.findViewById(R.id.tv_step_title);
            imgStepCollapse = (ImageView) itemView.findViewById(R.id.img_step_collapse);
            containerStepMessage = itemView.findViewById(R.id.layout_step_message);
            tvStepMessage = (TextView) itemView.findViewById(R.id.tv_step_message);

            // The listener is attached once per holder and reads isEnabled and the panel state at
            // tap time, so it stays correct after the holder is rebound to another step.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled) {
                        // The message panel's current visibility, not isExpanded, decides whether
                        // a tap expands or collapses.
                        if (containerStepMessage.getVisibility() == View.GONE) {
                            expandGuidanceStepMessage();
                        } else {
                            collapseGuidanceStepMessage();
                        }
                    }
                }
            });
        }

        /**
         * Each toggle logs an analytics event before changing the view. Rotations 0 and 180 give
         * the icon its collapsed and expanded orientation.
         */
        private void collapseGuidanceStepMessage() {
            BlueFirebaseEvent.eventCollapseGuidanceClicked(getContext());
            containerStepMessage.setVisibility(View.GONE);
            imgStepCollapse.setRotation(0);
            isExpanded = false;
        }


        private void expandGuidanceStepMessage() {
            BlueFirebaseEvent.eventExpandGuidanceClicked(getContext());
            containerStepMessage.setVisibility(View.VISIBLE);
            imgStepCollapse.setRotation(180);
            isExpanded = true;
        }


        public void updateGuidanceStepView() {
            // Concatenating with an empty string passes text. An int given to setText would be
            // read as a string resource id.
            tvStepNumber.setText("" + mGuidanceStepIndex);
            tvStepTitle.setText(mGuidanceStep.getTitle());

            tvStepMessage.setText(mGuidanceStep.getMessage());

            // The holder's stored state is reapplied because this view may have been shown for
            // another step.
            if (isExpanded) {
                containerStepMessage.setVisibility(View.VISIBLE);
            } else {
                containerStepMessage.setVisibility(View.GONE);
            }
        }

    }

    public class GuidanceMainInstructionViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvGuidanceStart;

        public SwimmingPoolGuidance guidance;

        public GuidanceMainInstructionViewHolder(View itemView) {
            super(itemView);
            mTvGuidanceStart = (TextView) itemView.findViewById(R.id.tv_guidance_main_instruction);
        }

        public void updateTitle() {
            // When the guidance or its issue is null, the text stays as inflated or as it was last
            // bound.
            if (guidance != null && guidance.getIssueToFix() != null) {
                mTvGuidanceStart.setText(guidance.getIssueToFix().getActionTitle());
            }
        }
    }

    public class GuidanceInformationViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvInformationDetail;

        public SwimmingPoolGuidanceStep mGuidanceInformation;

        public GuidanceInformationViewHolder(View itemView) {
            super(itemView);
            tvInformationDetail = (TextView) itemView.findViewById(R.id.tv_guidance_information_detail);
        }

        public void updateGuidanceInformationView() {
            tvInformationDetail.setText(mGuidanceInformation.getMessage());
        }
    }

    public class GuidancePostStepViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPostStepDetail;

        public SwimmingPoolGuidanceStep mGuidancePostStep;

        public GuidancePostStepViewHolder(View itemView) {
            super(itemView);
            tvPostStepDetail = (TextView) itemView.findViewById(R.id.tv_guidance_post_step_detail);
        }

        public void updateGuidancePostStepView() {
            tvPostStepDetail.setText(mGuidancePostStep.getMessage());
        }
    }

    public class GuidanceMissingConfigHolder extends RecyclerView.ViewHolder {

        private final TextView tvMissingConfig;
        private final Button btnMissingConfigAction;

        public SwimmingPoolMissingConfig missingConfig;


        public GuidanceMissingConfigHolder(View itemView) {
            super(itemView);

            tvMissingConfig = (TextView) itemView.findViewById(R.id.tv_guidance_missing_config);
            btnMissingConfigAction = (Button) itemView.findViewById(R.id.btn_guidance_missing_config);

            btnMissingConfigAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null config is ignored. Otherwise the analytics event matching the missing
                    // setting is logged, then the config is handed to the listener. A value
                    // without a case here logs nothing but is still passed on.
                    if (isEnabled && missingConfig != null) {

                        switch (missingConfig) {
                            case Volume:
                                BlueFirebaseEvent.eventSwpNoCapacityGuidance(getContext());
                                break;
                            case SanitizerType:
                                BlueFirebaseEvent.eventSwpNoDisinfectionMethodGuidance(getContext());
                                break;
                            case SanitizerRange:
                                BlueFirebaseEvent.eventSwpNoSanitizerRangerGuidance(getContext());
                                break;
                        }

                        if (onDoctorActionClickListener != null) {
                            onDoctorActionClickListener.onMissingConfigActionClick(missingConfig);
                        }
                    }
                }
            });
        }

        public void updateView() {
            // Only the three listed configs set texts. For null or any other value, the row keeps
            // the texts it already had, which may come from an earlier binding of this view.
            if (missingConfig != null) {
                switch (missingConfig) {
                    case Volume:
                        tvMissingConfig.setText(R.string.missing_volume);
                        btnMissingConfigAction.setText(R.string.missing_volume_action);
                        break;
                    case SanitizerType:
                        tvMissingConfig.setText(R.string.missing_sanitizer_type);
                        btnMissingConfigAction.setText(R.string.missing_sanitizer_type_action);
                        break;
                    case SanitizerRange:
                        tvMissingConfig.setText(R.string.missing_sanitizer_range);
                        btnMissingConfigAction.setText(R.string.missing_sanitizer_range_action);
                        break;
                }
            }
        }
    }

    public class GuidanceOldDataHolder extends RecyclerView.ViewHolder {

        private final Button btnTakeMeasure;

        public GuidanceOldDataHolder(View itemView) {
            super(itemView);

            btnTakeMeasure = (Button) itemView.findViewById(R.id.btn_guidance_old_data);

            // Taps call the same onTakeMeasure callback as the take-measure row, whatever label is
            // shown.
            btnTakeMeasure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEnabled && onDoctorActionClickListener != null) {
                        onDoctorActionClickListener.onTakeMeasure();
                    }

                }
            });
        }

        public void updateOldData() {
            // A linked device selects the take-measure label; otherwise the BlueCheck measure
            // label is used.
            if (BlueDeviceUtils.isBlueLinked()) {
                btnTakeMeasure.setText(R.string.take_measure);
            } else {
                btnTakeMeasure.setText(R.string.BlueCheck_Btn_Measure);
            }
        }
    }

    public class GuidanceFaultyDataHolder extends RecyclerView.ViewHolder {

        private final Button btnCheckAssistance;

        public GuidanceFaultyDataHolder(View itemView) {
            super(itemView);

            btnCheckAssistance = (Button) itemView.findViewById(R.id.btn_guidance_faulty_data);

            btnCheckAssistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEnabled && onDoctorActionClickListener != null) {
                        // Faulty data sends the user to an article through the listener rather
                        // than offering a new measure.
                        onDoctorActionClickListener.onCheckFaultyDataArticle();
                    }

                }
            });
        }

    }

    public class GuidanceMarketHolder extends RecyclerView.ViewHolder {

        private final Button btnGoToMarket;

        public GuidanceMarketHolder(View itemView) {
            super(itemView);

            btnGoToMarket = (Button) itemView.findViewById(R.id.btn_guidance_market);

            btnGoToMarket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This is the only button that is not gated by isEnabled.
                    if (onDoctorActionClickListener != null) {
                        onDoctorActionClickListener.onGoToMarket();
                    }

                }
            });
        }

    }

    public class GuidanceTakeMeasureActiontHolder extends RecyclerView.ViewHolder {

        private final Button btnTakeMeasure;

        public GuidanceTakeMeasureActiontHolder(View itemView) {
            super(itemView);

            btnTakeMeasure = (Button) itemView.findViewById(R.id.btn_guidance_take_measure);

            btnTakeMeasure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEnabled && onDoctorActionClickListener != null) {
                        onDoctorActionClickListener.onTakeMeasure();
                    }

                }
            });

        }

    }

    public class GuidanceDoneActiontHolder extends RecyclerView.ViewHolder {

        private final Button btnDone;

        public GuidanceDoneActiontHolder(View itemView) {
            super(itemView);

            btnDone = (Button) itemView.findViewById(R.id.btn_guidance_its_done);

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isEnabled && onDoctorActionClickListener != null) {
                        // The done row reports through onDoctorStartClick.
                        onDoctorActionClickListener.onDoctorStartClick();
                    }

                }
            });

        }

    }

    public class GuidanceDisclaimerHolder extends RecyclerView.ViewHolder {

        /**
         * The disclaimer row has only static layout content, with no data binding or click
         * handling.
         */
        public GuidanceDisclaimerHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Rows are replaced, never merged. generateGuidance runs synchronously between the two
     * notifies, so the list sees an empty set and then the full new set within one call.
     */
    public void updateGuidance(SwimmingPoolGuidance guidance) {
        mGuidanceList = new ArrayList<>();

        // We update the adapter and we delete the "ghost" views for this one
        notifyDataSetChanged();
        mGuidanceList = generateGuidance(guidance);
        notifyDataSetChanged();
    }


    /**
     * Builds the rows for one guidance. It is static and reads only its argument and the current
     * user's marketplace eligibility and demo state, so it can be used without an adapter.
     */
    public static final List<GuidanceModel> generateGuidance(SwimmingPoolGuidance guidance) {
        // The result is never null; a null guidance gives an empty list.
        List<GuidanceModel> guidanceList = new ArrayList<>();

        if (guidance != null) {

            if (guidance.getIssueToFix() != null) {
                List<SwimmingPoolGuidanceStep> steps = guidance.getIssueToFix().getSteps();

                if (steps != null) {
                    // Steps are numbered from 1 in list order. The number is stored in each model
                    // and is what the step row displays.
                    int index = 1;
                    for (SwimmingPoolGuidanceStep step : steps) {
                        guidanceList.add(GuidanceModel.createGuidanceStep(step, index));
                        ++index;
                    }
                }
            }

            // Status names that GuidanceStatus does not know, and statuses without a case below,
            // add nothing, leaving only the numbered steps.
            if (GuidanceStatus.contains(guidance.getStatus())) {
                switch (GuidanceStatus.valueOfName(guidance.getStatus())) {
                    // IncompleteConfig, OldData and FaultyData each append one row after the steps
                    // and nothing else, so these guidances get no main instruction, information,
                    // market or disclaimer row. Example: status OldData with two steps gives Step
                    // 1, Step 2, OldData.
                    case IncompleteConfig:
                        guidanceList.add(GuidanceModel.createGuidanceIncompleteConfig(guidance.getMissingConfig()));
                        break;
                    case OldData:
                        guidanceList.add(GuidanceModel.createGuidanceOldData());
                        break;
                    case FaultyData:
                        guidanceList.add(GuidanceModel.createGuidanceFaultyData());
                        break;
                    case Computed:
                    case WaitExpiration:
                    case WaitNewMeasure:
                        if (guidance.getIssueToFix() != null && guidance.getIssueToFix().getInfo() != null) {

                            for (SwimmingPoolGuidanceStep step : guidance.getIssueToFix().getInfo()) {
                                // Inserting at index 0 puts each information row above the steps
                                // and above the information rows added before it.
                                guidanceList.add(0, GuidanceModel.createGuidanceInformation(step));
                            }
                        }
                        // The main instruction goes above the info rows. For these statuses the
                        // final order is: main instruction, info rows reversed, numbered steps, at
                        // most one measure or done row, post-steps, the market row for users
                        // eligible to the marketplace and not in demo, then the disclaimer. Example:
                        // info [A, B], two steps, user action Measure and one post-step give, for
                        // an eligible user, Main, B, A, Step 1, Step 2, TakeMeasure, PostStep,
                        // Market, Disclaimer.
                        guidanceList.add(0, GuidanceModel.createGuidanceMainInstruction(guidance));


                        // An action name that GuidanceUserAction does not know, or any action
                        // other than Measure and Done, adds no action row.
                        if (guidance.getIssueToFix() != null && GuidanceUserAction.contains(guidance.getIssueToFix().getUserAction())) {
                            GuidanceUserAction userAction = GuidanceUserAction.valueOfName(guidance.getIssueToFix().getUserAction());

                            switch (userAction) {
                                case Measure:
                                    guidanceList.add(GuidanceModel.createGuidanceTakeMeasureAction());
                                    break;
                                case Done:
                                    guidanceList.add(GuidanceModel.createGuidanceDoneAction());
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Post-steps come after the action row and carry no number.
                        if (guidance.getIssueToFix() != null && guidance.getIssueToFix().getPoststeps() != null) {
                            for (SwimmingPoolGuidanceStep step : guidance.getIssueToFix().getPoststeps()) {
                                guidanceList.add(GuidanceModel.createGuidancePostStep(step));
                            }
                        }

                        // Marketplace eligibility and demo state are read when the rows are
                        // generated, so a change to either shows up only after the rows are
                        // rebuilt.
                        if (BlueDeviceUtils.isMarketPlaceEligible() && !UserManager.isLoggedAsDemo(BlueApplication.getAppContext())) {
                            guidanceList.add(GuidanceModel.createGuidanceMarket());
                        }

                        guidanceList.add(GuidanceModel.createGuidanceDisclaimer());
                        break;
                    default:
                        break;
                }
            }
        }

        return guidanceList;
    }


    /**
     * Takes effect on the next tap, because holders read the flag when clicked; no list refresh is
     * needed.
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

}
