/*
 * Turns the rule editor's list of rule actions into list rows, followed by one extra row holding
 * an "add action" button. getView asks the RuleEditActivity which kind each action is (choice with
 * value, choice only, value only, or connect button), shows the matching controls, and fills them
 * from the action's params and addParams strings. It tags each control and hands taps to the
 * activity's shared contentButtonTap listener, and hands finished edits to
 * activity.editTextEndEditing. A pending inputError on an action is drawn as a red outline plus a
 * tooltip until dismissed. A right swipe removes the action from the shared Vector after a short
 * delay and rebuilds the list.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.Constants;
import com.obroto.inoreader.inotypes.InoRuleAction;
import com.obroto.inoreader.inotypes.InoTeam;
import com.obroto.inoreader.swipelist.SimpleSwipeListener;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.swipelist.SwipeLayout.DragEdge;
import com.obroto.inoreader.swipelist.SwipeLayout.ShowMode;
import com.obroto.inoreader.tooltips.SimpleTooltip;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a reference to the Vector passed in rather than a copy, so removing an action here also
 * changes the list the activity holds.
 */
public class ActionsAdapter extends BaseAdapter 
{

	/**
	 * The inflater comes from the activity's system service and must exist before any getView
	 * call, so it is set here.
	 */
	public ActionsAdapter(RuleEditActivity a, Vector<InoRuleAction> d) 
	{
		activity = a;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * One more than the number of actions, because the last position is always the add-action row.
	 * For example, 3 actions give 4 rows with the button at position 3. An empty Vector gives a
	 * count of 1, so only the button shows.
	 */
	public int getCount() 
	{
		return data.size()+1;
	}

	/**
	 * Returns the position itself as the item, not the InoRuleAction, so callers that need the
	 * action must index data directly.
	 */
	public Object getItem(int position) 
	{
		return position;
	}

	/**
	 * Ids equal positions, so removing an action shifts the id of every later row.
	 */
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * Ignores the recycled view vi and inflates a new row on every call, so tags, listeners and
	 * tooltips never carry over from another row. If anything in the body throws, the method falls
	 * through to return the inoreader_loadmore layout instead of a bound row.
	 */
	public View getView(final int position, View vi, ViewGroup parent)
    {
        try
        {
	        if(position<data.size())
	        {
	            // Final so the edit, tooltip and swipe listeners below can all refer to this row's
	            // action after binding.
	            final InoRuleAction action = data.get(position);
	
	            View view = inflater.inflate(R.layout.inoreader_swipewrapper, null);
	            // Stores the row position on the content container, next to the themed background.
	            view.findViewById(R.id.comingupContentMain).setTag(position);
	            view.findViewById(R.id.comingupContentMain).setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
	            
				Colors.setColorSelector(view.findViewById(R.id.comingupContentActionType), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
	            // Tags the type button so the shared contentButtonTap listener receives a
	            // type-button tag for this control.
	            view.findViewById(R.id.comingupContentActionType).setTag(Constants.TAG_BUT_ACTION_TYPE);
	            view.findViewById(R.id.comingupContentActionType).setOnClickListener(activity.contentButtonTap);
	            ((TextView)view.findViewById(R.id.comingupContentTextActionType)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            	((TextView)view.findViewById(R.id.comingupContentTextActionType)).setText((String)InoReaderApp.dataManager.dictActionType.get(action.type));
	    	    ((ImageView) view.findViewById(R.id.comingupContentActionTypeArrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
	    	    
	    	    view.findViewById(R.id.topSeparator).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
	    	    // Starts with every optional part hidden. The branches below turn on only what the
	    	    // action kind needs, so an action that matches none of the four checks shows just
	    	    // the type button.
	    	    view.findViewById(R.id.topSeparator).setVisibility(View.GONE);
	            
	    	    view.findViewById(R.id.comingupContentActionParams).setVisibility(View.GONE);

	    	    view.findViewById(R.id.bottomSeparator).setVisibility(View.GONE);
	    	    
	            view.findViewById(R.id.comingupContentActionValue).setVisibility(View.GONE);
	            
	            view.findViewById(R.id.bottomSeparator).setVisibility(View.GONE);
	            
	            // The checks run in this order, so an action that passes the choice-and-value test
	            // gets the combined layout even if it would also pass a later, narrower test.
	            if(activity.isActionWithChoiceAndValue(action))
	            {
	            	view.findViewById(R.id.topSeparator).setVisibility(View.VISIBLE);
	            	
	            	view.findViewById(R.id.comingupContentActionParams).setVisibility(View.VISIBLE);
	    	        
	                view.findViewById(R.id.bottomSeparator).setVisibility(View.VISIBLE);
	                
	    	    	view.findViewById(R.id.comingupContentActionValue).setVisibility(View.VISIBLE);
	        	    
	        	    view.findViewById(R.id.bottomSeparator).setVisibility(View.VISIBLE);
	        	    
	            	String text=action.params;
	            	String valueHint="";
	            	String valueValue="";
	            	
	            	// For assign_tag, params is a slash-separated tag path, and only the part
	            	// after the last '/' is shown. For example, "user/label/News" shows "News".
	            	// Empty params show the tag hint instead, and the value field takes addParams.
	            	if(action.type.equals("assign_tag"))
	            	{
	            		text = "";
	            		if(action.params.contains("/")) text = ((String)action.params.subSequence(action.params.lastIndexOf('/') + 1, action.params.length()));
	            		if(MiscUtils.isNullOrEmpty(action.params)) text = activity.getString(R.string.inoreader_Misc_APILabel_Rules_TagTextHint);
	            		valueValue = action.addParams;
	            		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_TagLabelHint);
	                }
	            	else if(action.type.equals("broadcast"))
	            	{
	            		// Splits params on '|' and trims spaces around each bar. For example, "2 |
	            		// abc | hello" becomes ["2", "abc", "hello"].
	            		List<String> params = Arrays.asList(action.params.split("\\s*\\|\\s*"));
	            		
	            		// With fewer than three fields, the label stays as the raw params string
	            		// and the value field is empty.
	            		if(params.size()>=3)
	            		{
	                		// The first field picks the audience: "0" and "1" map to fixed labels,
	                		// and any other value is resolved by matching the second field against
	                		// the user's team ids. If no team matches, the raw params text
	                		// remains.
	                		if(((String)params.get(0)).equals("0"))
	                		{
	                			text = activity.getString(R.string.inoreader_Misc_APILabel_Rules_BroadcastTextOnlyMe);
	                		}
	                		else if(((String)params.get(0)).equals("1"))
	                		{
	                			text = activity.getString(R.string.inoreader_Misc_APILabel_Rules_BroadcastTextEveryone);
	                		}
	                		else
	                		{
	                			for(InoTeam team : InoReaderApp.dataManager.userInfo.teams)
	                			{
	                				if(team.id.equals((String)params.get(1)))
	                				{
	                					text = team.name;
	                					break;
	                				}
	                			}
	                		}
	            			// Copies the third field into action.addParams as well as the field,
	            			// so binding the row also updates the model.
	            			valueValue = action.addParams = (String)params.get(2);
	                		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_BroadcastLabelHint);
	            		}
	            		else
	            		{
	            			valueValue = "";
	            		}
	                }
	            	

	    		    // The params row becomes a tappable button tagged for the params action, with
	    		    // its label set to the text worked out above.
	    		    Colors.setColorSelector(view.findViewById(R.id.comingupContentActionParams), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
	    		    view.findViewById(R.id.comingupContentActionParams).setTag(Constants.TAG_BUT_ACTION_PARAMS);
	    		    view.findViewById(R.id.comingupContentActionParams).setOnClickListener(activity.contentButtonTap);
	    		    ((TextView)view.findViewById(R.id.comingupContentTextActionParams)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	    		    ((TextView)view.findViewById(R.id.comingupContentTextActionParams)).setText(text);
	    		    ((ImageView) view.findViewById(R.id.comingupContentActionParamsArrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
	    		    
	    	    	view.findViewById(R.id.bottomSeparator).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
	    	    	
	            	// The field carries two tags: TAG_EDIT_ACTION as its plain tag, and the row
	            	// position under R.id.tagAction, so editTextEndEditing can receive both from
	            	// the view alone.
	            	EditText editText = (EditText) view.findViewById(R.id.comingupContentActionText);
	            	// Final and kept so the tooltip's dismiss handler can put this normal
	            	// background back after the red error outline.
	            	final GradientDrawable editGD = new GradientDrawable();
	            	editGD.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
	            	editGD.setCornerRadius(UIutils.dp2px(3));
	            	editText.setBackground(editGD);
	            	editText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            	editText.setText(valueValue);
	            	editText.setHint(valueHint);
	            	editText.setTag(Constants.TAG_EDIT_ACTION);
	            	editText.setTag(R.id.tagAction, position);
	        		// Returning false leaves the editor action unconsumed, so the keyboard's
	        		// default handling still runs after the value is passed to the activity.
	        		editText.setOnEditorActionListener(new OnEditorActionListener()
	        		{
	        			@Override
	        			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
					    {
					        activity.editTextEndEditing(textView);
					        return false;
					    }
					});
	        		// Losing focus also ends editing, so a value is handed over even when the user
	        		// taps elsewhere without pressing the keyboard action.
	        		editText.setOnFocusChangeListener(new OnFocusChangeListener() 
	        		{
					    @Override
					    public void onFocusChange(View v, boolean hasFocus)
					    {
					        if (!hasFocus) activity.editTextEndEditing((TextView)v);
					    }
	        		});
	            	

	        		// Because getView rebuilds the row on every bind, the outline and tooltip
	        		// reappear on each rebuild for as long as inputError stays non-empty.
	        		if(!MiscUtils.isNullOrEmpty(action.inputError))
	            	{
	                	GradientDrawable rectalert = new GradientDrawable();
	                	rectalert.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
	                	rectalert.setCornerRadius(UIutils.dp2px(4));
	                	rectalert.setStroke(UIutils.dp2px(1), Colors.MAGIC_RED[Colors.currentTheme]);
	                	editText.setBackground(rectalert);

	            		// The tooltip sits above the field in the theme's red, and a touch inside
	            		// or outside it dismisses it.
	            		SimpleTooltip tooltip = new SimpleTooltip.Builder(activity)
	                    .anchorView(editText)
	                    .text(action.inputError)
	                    .gravity(Gravity.TOP)
	                    .backgroundColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .arrowColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .textColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme])
	                    .paddingLeft(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingRight(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingTop(6 * activity.getResources().getDisplayMetrics().density)
	                    .paddingBottom(6 * activity.getResources().getDisplayMetrics().density)
	                    .arrowWidth(UIutils.dp2px(12))
	                    .arrowHeight(UIutils.dp2px(6))
	                    .dismissOnOutsideTouch(true)
	                    .dismissOnInsideTouch(true)
	                    .onDismissListener(new SimpleTooltip.OnDismissListener() 
	                    {
	        					@Override
	        					public void onDismiss(SimpleTooltip tooltip) 
	        					{
	        						// Clearing inputError stops the tooltip from being rebuilt on
	        						// the next bind, and the saved editGD replaces the red
	        						// outline.
	        						action.inputError = "";
	        						tooltip.getAnchorView().setBackground(editGD);
	        					}
	                    })
	                    .onClickListener(new SimpleTooltip.OnClickListener() 
	                    {
	        					@Override
	        					public void onClick(SimpleTooltip tooltip) 
	        					{
	        						// Tapping the tooltip text brings up the keyboard on the field
	        						// it points at.
	        						activity.showKeyboard(tooltip.getAnchorView());
	        					}
	                    })
	                    .build();
	                    tooltip.show();
	            	}
	            }
	            else if(activity.isActionWithChoice(action))
	            {
	            	view.findViewById(R.id.topSeparator).setVisibility(View.VISIBLE);
	            	
	            	view.findViewById(R.id.comingupContentActionParams).setVisibility(View.VISIBLE);

	            	// Choice-only rows show raw params unless one of the type cases below finds a
	            	// friendlier label.
	            	String text = action.params;
	            			
	            	if(action.type.equals("assign_tag"))
	            	{
	            		// Unlike the combined branch, a path with no '/' here shows the whole
	            		// params string.
	            		if(action.params.contains("/")) text = ((String)action.params.subSequence(action.params.lastIndexOf('/') + 1, action.params.length()));
	            	}
	            	else if(action.type.equals("translate_article"))
	            	{
	            		// params is used as a key into dictSupportedLanguagesTranslate, and a key
	            		// that is not found leaves the raw params text.
	            		String txt = (String)InoReaderApp.dataManager.dictSupportedLanguagesTranslate.get(action.params);
	            		if(txt!=null)
	            		{
	            			text = txt;
	            		}
	            	}
	            	else if(action.type.equals("create_summary"))
	            	{
	            		// params holds a prompt id, compared as text with each prompt's integer
	            		// id. For example, id 17 becomes "17". A JSONException ends the search
	            		// early and keeps whatever text was set so far.
	            		if(InoReaderApp.dataManager.userInfo.intelligence_prompts!=null)
	            		{
		            		try
		            		{
		            			for(int i=0;i<InoReaderApp.dataManager.userInfo.intelligence_prompts.length();i++)
		            			{
		            				JSONObject intelligence_prompts = InoReaderApp.dataManager.userInfo.intelligence_prompts.getJSONObject(i);
		            				String id = String.valueOf(intelligence_prompts.getInt("id"));
		            				if(action.params.equals(id))
		            				{
		        	            		text = intelligence_prompts.getString("name");
		            					break;
		            				}
		            			}
		            		}
		            		catch (JSONException e)
		    		        {
		    		        }
	            		}
	            	}
	            	
				    // Same params-button setup as in the combined branch, with the label resolved
				    // above.
				    Colors.setColorSelector(view.findViewById(R.id.comingupContentActionParams), Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
				    view.findViewById(R.id.comingupContentActionParams).setTag(Constants.TAG_BUT_ACTION_PARAMS);
				    view.findViewById(R.id.comingupContentActionParams).setOnClickListener(activity.contentButtonTap);
				    ((TextView)view.findViewById(R.id.comingupContentTextActionParams)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				    ((TextView)view.findViewById(R.id.comingupContentTextActionParams)).setText(text);
				    ((ImageView) view.findViewById(R.id.comingupContentActionParamsArrow)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
				    
			    	view.findViewById(R.id.bottomSeparator).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
	            }
	            else if(activity.isActionWithValue(action))
	            {
	            	view.findViewById(R.id.topSeparator).setVisibility(View.VISIBLE);
	            	
	            	view.findViewById(R.id.comingupContentActionValue).setVisibility(View.VISIBLE);
	        	    
	        	    view.findViewById(R.id.bottomSeparator).setVisibility(View.VISIBLE);
	        	    
	            	// Value-only rows show only the text field, and an action type not listed
	            	// below gets an empty field with no hint.
	            	String valueText="";
	            	String valueHint="";
	            	
	            	if(action.type.equals("to_email"))
	            	{
	            		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_EmailAddressesHint);
	                	
	            		// For to_email, only the text before the first '|' is edited. For example,
	            		// "list|rest" shows "list". With no '|', the field stays empty.
	            		int q = action.params.indexOf("|");
                		if(q>=0)
                		{
                			valueText = action.params.substring(0, q);
                		}
	                }
	            	else if(action.type.equals("push_mobile"))
	            	{
	            		// These types edit the whole params string as is, and differ only in the
	            		// hint shown.
	            		valueText = action.params;
	            		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_AndroidBearerTokenHint);
	                }
	            	else if(action.type.equals("trigger_webhook"))
	            	{
	            		valueText = action.params;
	            		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_WebhookURLHint);
	                }
	            	else if(action.type.equals("add_note"))
	            	{
	            		valueText = action.params;
	            		valueHint = activity.getString(R.string.inoreader_Misc_APILabel_Rules_NoteContentHint);
	                }
	        	    
	            	// Same field setup as in the combined branch: the position is stored under
	            	// R.id.tagAction, and editing ends on the keyboard action or on focus loss.
	            	EditText editText = (EditText) view.findViewById(R.id.comingupContentActionText);
	            	final GradientDrawable editGD = new GradientDrawable();
	            	editGD.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
	            	editGD.setCornerRadius(UIutils.dp2px(3));
	            	editText.setBackground(editGD);
	            	editText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            	editText.setText(valueText);
	            	editText.setHint(valueHint);
	            	editText.setTag(Constants.TAG_EDIT_ACTION);
	            	editText.setTag(R.id.tagAction, position);
	        		editText.setOnEditorActionListener(new OnEditorActionListener()
	        		{
	        			@Override
	        			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
					    {
					        activity.editTextEndEditing(textView);
					        return false;
					    }
					});
	        		editText.setOnFocusChangeListener(new OnFocusChangeListener() 
	        		{
					    @Override
					    public void onFocusChange(View v, boolean hasFocus)
					    {
					        if (!hasFocus) activity.editTextEndEditing((TextView)v);
					    }
	        		});
	            	

					// Same error display as the combined branch, with the red outline and a
					// tooltip that clears inputError when dismissed.
					if(!MiscUtils.isNullOrEmpty(action.inputError))
	            	{
	                	GradientDrawable rectalert = new GradientDrawable();
	                	rectalert.setColor(Colors.CONTENT_EDIT_BG[Colors.currentTheme]);
	                	rectalert.setCornerRadius(UIutils.dp2px(4));
	                	rectalert.setStroke(UIutils.dp2px(1), Colors.MAGIC_RED[Colors.currentTheme]);
	                	editText.setBackground(rectalert);

	            		SimpleTooltip tooltip = new SimpleTooltip.Builder(activity)
	                    .anchorView(editText)
	                    .text(action.inputError)
	                    .gravity(Gravity.TOP)
	                    .backgroundColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .arrowColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .textColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme])
	                    .paddingLeft(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingRight(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingTop(6 * activity.getResources().getDisplayMetrics().density)
	                    .paddingBottom(6 * activity.getResources().getDisplayMetrics().density)
	                    .arrowWidth(UIutils.dp2px(12))
	                    .arrowHeight(UIutils.dp2px(6))
	                    .dismissOnOutsideTouch(true)
	                    .dismissOnInsideTouch(true)
	                    .onDismissListener(new SimpleTooltip.OnDismissListener() 
	                    {
	        					@Override
	        					public void onDismiss(SimpleTooltip tooltip) 
	        					{
	        						action.inputError = "";
	        						tooltip.getAnchorView().setBackground(editGD);
	        					}
	                    })
	                    .onClickListener(new SimpleTooltip.OnClickListener() 
	                    {
	        					@Override
	        					public void onClick(SimpleTooltip tooltip) 
	        					{
	        						activity.showKeyboard(tooltip.getAnchorView());
	        					}
	                    })
	                    .build();
	                    tooltip.show();
	            	}
	            }
	            else if(activity.isActionWithConnectButton(action))
	            {
	            	// The params row is reused as a connect button. Its label is replaced by the
	            	// connect string drawn inside a thin outline, and its arrow is hidden further
	            	// down.
	            	view.findViewById(R.id.comingupContentActionParams).setVisibility(View.VISIBLE);

	            	LinearLayout connectButton = (LinearLayout) view.findViewById(R.id.comingupContentActionParams);
					Colors.setColorSelector(connectButton, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
					connectButton.setTag(Constants.TAG_BUT_ACTION_CONNECT);
					connectButton.setOnClickListener(activity.contentButtonTap);
					
					final GradientDrawable buttonConnectGD = new GradientDrawable();
					// A fill color of 0 is fully transparent, so only the 1 dp stroke is visible.
					buttonConnectGD.setColor(0);
					buttonConnectGD.setCornerRadius(UIutils.dp2px(1));
					buttonConnectGD.setStroke(UIutils.dp2px(1), Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
					
					final TextView buttonConnect = (TextView) view.findViewById(R.id.comingupContentTextActionParams);
					
					UIutils.setMargins(buttonConnect, 0, UIutils.dp2px(8), 0, UIutils.dp2px(8));
					buttonConnect.setGravity(Gravity.CENTER);
					buttonConnect.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
					buttonConnect.setText(activity.getString(R.string.inoreader_Misc_PlaylistHeader_Connect));
					buttonConnect.setBackground(buttonConnectGD);

					// An error turns both the outline and the button text red until the tooltip is
					// dismissed or tapped.
					if(!MiscUtils.isNullOrEmpty(action.inputError))
	            	{
	                	GradientDrawable rectalert = new GradientDrawable();
	                	rectalert.setColor(0);
	                	rectalert.setCornerRadius(UIutils.dp2px(1));
	                	rectalert.setStroke(UIutils.dp2px(1), Colors.MAGIC_RED[Colors.currentTheme]);
	                	buttonConnect.setBackground(rectalert);
	                	buttonConnect.setTextColor(Colors.MAGIC_RED[Colors.currentTheme]);

	            		SimpleTooltip tooltip = new SimpleTooltip.Builder(activity)
	                    .anchorView(buttonConnect)
	                    .text(action.inputError)
	                    .gravity(Gravity.TOP)
	                    .backgroundColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .arrowColor(Colors.MAGIC_RED[Colors.currentTheme])
	                    .textColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme])
	                    .paddingLeft(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingRight(16 * activity.getResources().getDisplayMetrics().density)
	                    .paddingTop(6 * activity.getResources().getDisplayMetrics().density)
	                    .paddingBottom(6 * activity.getResources().getDisplayMetrics().density)
	                    .arrowWidth(UIutils.dp2px(12))
	                    .arrowHeight(UIutils.dp2px(6))
	                    .dismissOnOutsideTouch(true)
	                    .dismissOnInsideTouch(true)
	                    .onDismissListener(new SimpleTooltip.OnDismissListener() 
	                    {
	        					@Override
	        					public void onDismiss(SimpleTooltip tooltip) 
	        					{
	        						action.inputError = "";
	        						tooltip.getAnchorView().setBackground(buttonConnectGD);
	        						// The stroke is reset on the saved drawable and the text color
	        						// is restored, so the button looks as it did before the error.
	        						buttonConnectGD.setStroke(UIutils.dp2px(1), Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
	        						buttonConnect.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
	        					}
	                    })
	                    .onClickListener(new SimpleTooltip.OnClickListener() 
	                    {
	        					@Override
	        					public void onClick(SimpleTooltip tooltip) 
	        					{
	        						// Tapping the tooltip clears the error and restores the normal
	        						// look like a dismiss would. It then clicks the parent
	        						// LinearLayout, so the tap acts as a press of the connect
	        						// button.
	        						action.inputError = "";
	        						tooltip.getAnchorView().setBackground(buttonConnectGD);
	        						buttonConnectGD.setStroke(UIutils.dp2px(1), Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
	        						((TextView) tooltip.getAnchorView()).setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
	        						((LinearLayout)((TextView) tooltip.getAnchorView()).getParent()).performClick();
	        					}
	                    })
	                    .build();
	                    tooltip.show();
	            	}
	            	
	            	((ImageView) view.findViewById(R.id.comingupContentActionParamsArrow)).setVisibility(View.GONE);
	            }
	
	            // Sets up a single right drag edge that pulls out swipeContentRight, shown as a
	            // delete icon on the theme's fire color. The edge and listener lists are cleared
	            // first so this row gets exactly one edge and one listener.
	            final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
	           
	            swipeLayout.paralaxEffect = true;
	            swipeLayout.setShowMode(ShowMode.PullOut);
	            swipeLayout.clearDragEdge();
	            swipeLayout.removeAllSwipeListener();
	            swipeLayout.addDrag(DragEdge.Right, view.findViewById(R.id.swipeContentRight));
	                
	            ((ImageView) swipeLayout.findViewById(R.id.swipeContentRightMenu)).setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
	            ((ImageView) swipeLayout.findViewById(R.id.swipeContentRightMenu)).setImageResource(R.drawable.inoreader_delete);
	            ((ImageView) swipeLayout.findViewById(R.id.swipeContentRightMenu)).setBackgroundColor(Colors.MAGIC_FIRE[Colors.currentTheme]);
	          
	            swipeLayout.addSwipeListener(new SimpleSwipeListener() 
	            {
	            		public void onStartOpen(SwipeLayout openingLayout)
	            		{
	            		}
	
	            		public void onOpen(SwipeLayout openedLayout, String swipeView)
	            		{
	            			android.util.Log.i("INOREADER", "=== SWIPE OPENED: "+swipeView);
	            			// Closes the row at once, so it snaps back before any removal.
	            			openedLayout.close();
	            			// A null name and "LeftSwipeView" are ignored, and only
	            			// "RightSwipeView" goes on to remove the action.
	            			if((swipeView!=null)&&(!swipeView.equals("LeftSwipeView")))
	            			{
	            				// swiping the row open from the right deletes the action
	            				if(swipeView.equals("RightSwipeView"))
	            				{
	            					try
	            					{
	            			    		InoReaderApp.mainHandler.postDelayed(new Runnable()
	            			    		{
	            			    			public void run()
	            			    			{
	            			            		// The action was captured when the row was bound. The
	            			            		// removal runs 250 ms later on the main handler using
	            			            		// that action, and notifyDataSetChanged then rebuilds
	            			            		// every row with fresh indices.
	            			            		InoRuleAction rowItem = action;
	            			    				// Vector.remove(Object) drops the first element
	            			    				// equal to the captured action, not the element at
	            			    				// an index, so the right action goes even if
	            			    				// positions changed during the delay.
	            			    				data.remove(rowItem);
	            			    				notifyDataSetChanged();
	            			    			}
	            			    		}, 250L);
	            					}
	            					catch(Exception err)
	            					{
	            					}
	            				}
	            			}
	            		}
	
	            		public void onActionStart(SwipeLayout actionLayout)
	            		{
	            			Log.i("INOREADER", "=== SWIPE onActionStart: ");
	            		}
	            		
	            	    public void onActionStop(SwipeLayout actionLayout)
	            	    {
	            	    	Log.i("INOREADER", "=== SWIPE onActionStop: ");
	            	    }
	
	            	    public void onClose(SwipeLayout closedLayout)
	            	    {
	            	    }
	            	    
	            });
	            
	      		// Each freshly built row starts in the closed state.
	      		swipeLayout.close(true, false);

	            return view;
	        }
	        else
	        {
	        	// The last row, at position data.size(), holds only the add-action button, which
	        	// sends its tagged click to contentButtonTap.
	        	View view = inflater.inflate(R.layout.inoreader_comingupaddbutton, null);
	            Button buttonAdd = (Button) view.findViewById(R.id.comingupContentAddButton);
	            // Medium sans-serif at 14 sp, with caps turned off so the "+ " prefix and label
	            // keep their own casing.
	            buttonAdd.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
	            buttonAdd.setTextSize(14);
	            buttonAdd.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
	            buttonAdd.setAllCaps(false);
	            buttonAdd.setText("+ "+activity.getString(R.string.inoreader_Rules_AddActionButton));
	            // A transparent background, so the button shows only its active-colored text.
	            buttonAdd.setBackgroundColor(0);
	            buttonAdd.setTag(Constants.TAG_BUT_ADD_ACTION);
	            buttonAdd.setOnClickListener(activity.contentButtonTap);
	            return view;
	        }
        }
        catch(Exception err)
        {
        }

        // Reached only when binding a row threw an exception.
        return inflater.inflate(R.layout.inoreader_loadmore, null);
    }
	
	/**
	 * The owning activity supplies the checks on action kind, the strings, the keyboard help and
	 * the shared tap and edit-end handlers.
	 */
	private RuleEditActivity activity;
	/**
	 * The same Vector the activity holds, changed here by swipe removal and by the broadcast
	 * branch writing addParams.
	 */
	private Vector<InoRuleAction> data; 
	private LayoutInflater inflater=null;
}
