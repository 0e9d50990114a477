/*
 * Turns the app's question tree into a flat list of rows for a RecyclerView and opens the matching
 * screen when a row is tapped. With questionId 0 the rows are every question in
 * appModel.Questions. Otherwise they are that question's answers, then a spacer, then its
 * sub-questions. Each row is a QuestionAnswerItem whose type picks the layout in
 * onCreateViewHolder; ItemViewHolder shows the title and sets the click action. A tap goes to the
 * listener when one was given; without one, the holder starts FragmentHostActivity or MainActivity
 * itself.
 */
package org.draravo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.draravo.R;
import org.draravo.models.Answer;
import org.draravo.models.AppModel;
import org.draravo.models.Question;
import org.draravo.models.QuestionList;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.QuestionFragment;
import org.draravo.ui.fragment.SectionFragment;

public class QuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	AppModel appModel;
	QuestionList questionList;
	QuizItemSelectListener listener;
	/**
	 * Rows in display order; the index in this list is the adapter position.
	 */
	List<QuestionAnswerItem> data;
	int questionId;

	/**
	 * These values are stored in QuestionAnswerItem.type and returned by getItemViewType, so they
	 * also act as RecyclerView view types.
	 */
	private static final int ITEM_TYPE_QUESTION = 0;
	private static final int ITEM_TYPE_ANSWER = 1;
	private static final int ITEM_TYPE_SPACER = 2;

	public interface QuizItemSelectListener {
		void onQuestionSelected(int questionId);
		void onAnswerSelected(int sectionId, int pageId);
	}

	public QuestionsAdapter(Context context, AppModel appModel, int questionId, QuizItemSelectListener listener) {
		this.appModel = appModel;
		this.questionList = appModel.Questions;
		this.questionId = questionId;
		this.listener = listener;
		this.data = new ArrayList<>();
		if (questionId == 0) {
			for (Question question: questionList) {
				data.add(new QuestionAnswerItem(question));
			}
		} else {
			Question question = questionList.getQuestionForId(questionId);
			// An unknown id leaves data empty and the list shows no rows.
			if (question == null)
				return;
			if (question.Answers != null) {
				for (Answer answer : question.Answers) {
					data.add(new QuestionAnswerItem(answer));
				}
			}
			if (question.Questions != null && question.Questions.size() > 0) {
				// The spacer is added only when answers came first. For example, 2 answers and 3
				// sub-questions give 6 rows (A, A, spacer, Q, Q, Q), while 0 answers and 3
				// sub-questions give just Q, Q, Q.
				if (data.size() > 0) {
					data.add(new QuestionAnswerItem(context));
				}
				for (Question subQuestion : question.Questions) {
					data.add(new QuestionAnswerItem(subQuestion));
				}
			}

		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		switch (viewType) {
			case ITEM_TYPE_ANSWER:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer, parent, false);
				break;
			case ITEM_TYPE_SPACER:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qa_spacer, parent, false);
				break;
			// Question rows fall through to this default case.
			default:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
				break;
		}
		// All three layouts share one holder class, which is why its arrow views are optional.
		return new QuestionsAdapter.ItemViewHolder(view, questionList, listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final QuestionsAdapter.QuestionAnswerItem item = data.get(position);
		// This cast holds because onCreateViewHolder only ever creates ItemViewHolder.
		QuestionsAdapter.ItemViewHolder itemHolder = (QuestionsAdapter.ItemViewHolder)holder;
		itemHolder.bind(item, appModel);
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).type;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Fields that a constructor does not set stay 0. Question rows carry no section or page, and
	 * spacer rows carry no id.
	 */
	static class QuestionAnswerItem {
		public int itemId;
		public int pageId;
		public int sectionId;
		public String title;
		public int type;

		public QuestionAnswerItem(Question question) {
			this.itemId = question.QuestionId;
			this.title = question.Title;
			this.type = ITEM_TYPE_QUESTION;
		}

		public QuestionAnswerItem(Answer answer) {
			this.itemId = answer.AnswerId;
			this.pageId = answer.PageId;
			this.sectionId = answer.SectionId;
			this.title = answer.Title;
			this.type = ITEM_TYPE_ANSWER;
		}

		public QuestionAnswerItem(Context context) {
			// The context must be a BaseActivity, or this cast throws ClassCastException.
			this.title = ((BaseActivity)context).getConstant("QuestionAnswerDefaultTitle");
			this.type = ITEM_TYPE_SPACER;
		}
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder {
		QuestionList questionList;
		QuizItemSelectListener listener;
		@BindView(R.id.question_answer_title) TextView title;
		@BindView(R.id.question_answer_arrow_icon) @Nullable ImageView arrowIcon;
		@BindView(R.id.question_answer_icon_bg) @Nullable ImageView arrowBg;
		/**
		 * These colours are resolved once per holder rather than on every bind.
		 */
		int mainColor;
		int textPrimaryColor;
		int whiteColor;

		public ItemViewHolder(View itemView, QuestionList questionList, QuizItemSelectListener listener) {
			super(itemView);
			this.questionList = questionList;
			this.listener = listener;
			ButterKnife.bind(this, itemView);
			mainColor = ContextCompat.getColor(itemView.getContext(), R.color.colorMain);
			textPrimaryColor = ContextCompat.getColor(itemView.getContext(), R.color.colorTextPrimary);
			whiteColor = ContextCompat.getColor(itemView.getContext(), android.R.color.white);
			// The arrow views are null on layouts that lack them, so they are tinted only when
			// present.
			if (arrowIcon != null) {
				arrowIcon.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
			}
			if (arrowBg != null) {
				arrowBg.setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
			}
		}

		public void bind(QuestionAnswerItem item, AppModel appModel) {
			title.setText(item.title);
			switch (item.type) {
				case ITEM_TYPE_QUESTION: {
					title.setTextColor(textPrimaryColor);
					// Each bind replaces the click listener, so a recycled view never keeps the
					// previous row's action.
					itemView.setOnClickListener((view) -> {
						if (listener != null) {
							listener.onQuestionSelected(item.itemId);
						} else {
							Question question = questionList.getQuestionForId(item.itemId);
							// A question with exactly one answer goes straight to that answer's
							// target instead of opening another list.
							if (question.Answers != null && question.Answers.size() == 1) {
								handleAnswerClick(view, new QuestionAnswerItem(question.Answers.get(0)), appModel);
							} else {
								// Otherwise the question opens in a QuestionFragment inside
								// FragmentHostActivity, titled with the row's text.
								Bundle extras = QuestionFragment.getExtras(item.itemId);
								Intent intent = FragmentHostActivity.getIntent(itemView.getContext(), item.title, QuestionFragment.class, extras);
								itemView.getContext().startActivity(intent);
								((Activity) itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
							}
						}
					});
					break;
				}
				case ITEM_TYPE_ANSWER: {
					title.setTextColor(mainColor);
					itemView.setOnClickListener((view) -> {
						if (listener != null) {
							listener.onAnswerSelected(item.sectionId, item.pageId);
						} else {
							handleAnswerClick(view, item, appModel);
						}
					});
					break;
				}
				default:
					// Spacer rows clear any listener left over from a question or answer row that
					// used this view before.
					itemView.setOnClickListener(null);
					break;
			}
		}

		private void handleAnswerClick(View view, QuestionAnswerItem item, AppModel appModel) {
			// Nothing happens when sectionId is 0 or unknown. The page is opened only when pageId
			// is positive and the section's pages contain it.
			if (item.sectionId > 0 && appModel.getSectionById(item.sectionId) != null) {
				Section section = appModel.getSectionById(item.sectionId);
				if (item.pageId > 0 && section.Pages != null && section.Pages.getPageById(item.pageId) != null) {
					Bundle extras = PageFragment.getExtras(section, item.pageId, true);
					Intent intent = FragmentHostActivity.getIntent(itemView.getContext(), section.Pages.getPageById(item.pageId).Title, PageFragment.class, extras);
					itemView.getContext().startActivity(intent);
					((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
				} else {
					// No specific page: open the section itself, depending on its type
					Intent intent = null;
					// SectionType 1 opens a SectionFragment; types 2 and 3 open MainActivity with
					// a position extra. Any other type leaves intent null, so the tap does
					// nothing.
					if (section.SectionType == 1) {
						Bundle extras = SectionFragment.getExtras(section, true,true, false, 0);
						intent = FragmentHostActivity.getIntent(itemView.getContext(), section.Title, SectionFragment.class, extras);
					} else if (section.SectionType == 2) {
						Bundle extras = MainActivity.getExtras(MainActivity.POSITION_RESOURCES);
						intent = new Intent(itemView.getContext(), MainActivity.class);
						intent.putExtras(extras);
					} else if (section.SectionType == 3) {
						Bundle extras = MainActivity.getExtras(MainActivity.POSITION_HELP);
						intent = new Intent(itemView.getContext(), MainActivity.class);
						intent.putExtras(extras);
					}
					if (intent != null) {
						itemView.getContext().startActivity(intent);
						((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
					}
				}
			}
		}
	}
}
