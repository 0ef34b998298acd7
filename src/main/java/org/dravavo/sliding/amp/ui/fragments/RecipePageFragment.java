package org.dravavo.sliding.amp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.listener.RecipeActionListener;
import org.dravavo.sliding.amp.listener.RecipeSelectionListener;
import org.dravavo.sliding.amp.listener.TitledPage;
import org.dravavo.sliding.binding.Recipe;

/**
 * A page of the shown recipe: registers with its RecipeActionListener activity and shows each
 * recipe the activity chooses. By default the page is one scrolling text.
 */
public abstract class RecipePageFragment extends Fragment implements RecipeSelectionListener,
		TitledPage {

	private RecipeActionListener actionListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recipe_text, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here rather than on attach: a fragment restored after a rotation is attached
		// before the activity takes listeners, and the page's view exists only from here on.
		actionListener = (RecipeActionListener) getActivity();
		actionListener.onRecipeOpened(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (actionListener != null) {
			actionListener.onRecipeDeleted(this);
			actionListener = null;
		}
	}

	@Override
	public void onRecipeChosen(Recipe recipe) {
		if (recipe != null && getView() != null) {
			showRecipe(recipe);
		}
	}

	protected abstract void showRecipe(Recipe recipe);

	protected void showText(CharSequence text) {
		((TextView) getView().findViewById(R.id.recipe_text)).setText(text);
	}
}
