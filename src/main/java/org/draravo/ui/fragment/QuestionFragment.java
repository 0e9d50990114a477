/*
 * Shows a list of quiz questions in a RecyclerView, with a start block when no question is chosen
 * and an answers footer when the chosen question has answers. The question id drives every view
 * decision. The two-argument factory sets it directly and also puts it in the arguments bundle,
 * which onCreate reads back. onCreateView then binds the views, builds the adapter from the
 * datastore model, the id and the listener, and sets the footer. On phones the fragment also adds
 * a close menu and colours the toolbar and status bar.
 */
package org.draravo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;
import org.draravo.models.AppModel;
import org.draravo.models.Question;
import org.draravo.models.QuestionList;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.adapter.QuestionsAdapter;

public class QuestionFragment extends BaseFragment {

    /**
     * Key under which the question id sits in the arguments bundle; onCreate reads it with a
     * default of 0.
     */
    private static final String EXTRA_QUESTION_ID = "SAFETYNET:QUESTIONID";
    /**
     * Held only in this field, set by the factories, and handed to the adapter in
     * setupRecyclerView.
     */
    QuestionsAdapter.QuizItemSelectListener quizItemSelectListener = null;
    LinearLayoutManager layoutManager;
    QuestionsAdapter recyclerAdapter;
    /**
     * 0 means no question chosen: the start container shows and the footer hides. A positive id
     * hides the start container, and the footer then depends on that question's answers.
     */
    int questionId;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.questions_start_container) LinearLayout startContainer;
    @BindView(R.id.questions_start_title) TextView startTitleView;
    @BindView(R.id.questions_start_msg) TextView startMsgView;
    @BindView(R.id.answers_footer) TextView answersFooter;

    public QuestionFragment() { }

    /**
     * Leaves questionId at 0 and sets no arguments, so onCreate keeps 0 and the start screen is
     * shown.
     */
    public static QuestionFragment newInstance(QuestionsAdapter.QuizItemSelectListener listener)
    {
        QuestionFragment fragment = new QuestionFragment();
        fragment.quizItemSelectListener = listener;
        return fragment;
    }

    public static QuestionFragment newInstance(QuestionsAdapter.QuizItemSelectListener listener, int questionId)
    {
        QuestionFragment fragment = new QuestionFragment();
        fragment.quizItemSelectListener = listener;
        fragment.questionId = questionId;
        // Kept in the arguments too, so a fragment the system recreates keeps its question.
        fragment.setArguments(getExtras(questionId));
        return fragment;
    }


    /**
     * Public and static so other code can build the same bundle for this fragment.
     */
    public static Bundle getExtras(int questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_QUESTION_ID, questionId);
        return bundle;
    }

    public int getQuestionId()
    {
        return questionId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, from the one-argument factory, the field keeps its current value.
        if(getArguments() != null) {
            questionId = getArguments().getInt(EXTRA_QUESTION_ID, 0);
        }

        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Tablets get no close menu, so the close item below can only be selected on phones.
        if(isTablet()) return;

        inflater.inflate(R.menu.menu_quiz, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() != R.id.action_quiz_close) return super.onOptionsItemSelected(item);

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and clears the
        // activities above it, rather than stacking a new copy. overridePendingTransition must
        // follow startActivity to apply to that transition.
        Intent i = new Intent(getActivity(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.pop_enter_right, R.anim.pop_exit_right);
        getActivity().finish();

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_question, container, false);
        // Binding must come before the setText calls below, or the view fields are still null.
        ButterKnife.bind(QuestionFragment.this, view);

        startTitleView.setText(getConstant("QuestionsTitle"));
        startMsgView.setText(getConstant("QuestionsMsg"));
        answersFooter.setText(getConstant("QuestionsFooter"));

        setupRecyclerView();
        // Runs after binding because it sets the footer's visibility.
        toggleAnswerFooter(datastore.getContent(), questionId);

        if(questionId > 0) {
            startContainer.setVisibility(View.GONE);
        } else {
            startContainer.setVisibility(View.VISIBLE);
        }

        // Tablets skip the colour change; the false argument is passed through to BaseActivity
        // unchanged.
        if(!isTablet()) {
            ((BaseActivity) getActivity())
                    .setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary), false);
            ((BaseActivity) getActivity())
                    .setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), false);
        }

        return view;
    }

    private void setupRecyclerView()
    {
        // Returns early when the fragment is not attached, leaving the list without an adapter.
        if(getActivity() == null) return;

        AppModel model = datastore.getContent();

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same model and id that toggleAnswerFooter uses, so the list and
        // footer agree.
        recyclerAdapter = new QuestionsAdapter(getActivity(), model, questionId, quizItemSelectListener);

        // Tells the RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * The footer shows only for a nonzero id whose question is found and has at least one answer.
     * Example: id 3 with two answers is visible; id 3 not found gives null and is hidden; id 0 is
     * hidden before any lookup.
     */
    private void toggleAnswerFooter(AppModel model, int questionId)
    {
        QuestionList questions = model.Questions;

        if(questionId == 0) {
            answersFooter.setVisibility(View.GONE);
            return;
        }

        // May return null, which the check below treats the same as no answers.
        Question question = questions.getQuestionForId(questionId);

        if(question != null && question.Answers != null && question.Answers.size() != 0) {
            answersFooter.setVisibility(View.VISIBLE);
        } else {
            answersFooter.setVisibility(View.GONE);
        }

    }

}
