/*
 * Runs the lead form for one chat. It prefills a lead from stored data and from the emails and
 * phone numbers found in the visitor's chat messages, checks the entered fields, and asks the
 * server for earlier leads before it submits. There are two parallel flows: one for LeadInfo_V2
 * and one for ServicesProLead, and init picks between them with AppUtils.isServicesProApp.
 * Submission runs through initSubmitLead, then the optional email and phone dialogs that the view
 * answers through the continueOn methods, then validateLeadFromServer, then submitLeadToServer.
 * Each network step is asynchronous and reports back only through the view's callbacks.
 */
package com.minomex.www.carchat.UI.Lead;

import android.util.Log;

import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.LeadMap;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Parser.EmailParser;
import com.minomex.www.carchat.Parser.PhoneNumberParser;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeadController {

	private static final String TAG = "LeadController";
	/**
	 * Identifies the chat whose stored lead, messages and ongoing-chat data every lookup in this
	 * class reads and writes.
	 */
	private final String chatID;
	private final String authToken;
	private final ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
	/**
	 * Held weakly so the controller does not keep the view alive; every use calls view.get()
	 * directly, including inside network callbacks.
	 */
	private final WeakReference<ILeadView> view;
	/**
	 * Read once in the constructor, so getEmails and getPhoneNumbers scan only the messages stored
	 * at construction time.
	 */
	private final ArrayList<ChatMessageData> chatMessages;
	private final SubscriberStorage subscriberStorage;
	public boolean isLeadSubmitted;

	/**
	 * The chatStorageHelper field initializer runs before this body, which is why the message list
	 * can be loaded from it here.
	 */
	public LeadController(String chatID, String authToken, ILeadView view) {
		this.chatID = chatID;
		this.authToken = authToken;
		chatMessages = chatStorageHelper.getChatMessages(chatID);
		subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
		this.view = new WeakReference<>(view);
	}

	/**
	 * Loads the saved draft lead, then overwrites its session id and visitor name from the ongoing
	 * chat's start response so both always match the current session.
	 */
	public LeadInfo_V2 getLeadInfo() {
		LeadInfo_V2 mLeadInfo_V2 = chatStorageHelper.getLead(chatID);
		Logger.d("leadInfoV2", mLeadInfo_V2);

		StartChatResponse startChatResponse = chatStorageHelper.getOngoingChatData(chatID).startChatResponse;
		mLeadInfo_V2.SessionId = startChatResponse.sessionId;
		mLeadInfo_V2.VisitorName = startChatResponse.visitorName;
		return mLeadInfo_V2;
	}

	/**
	 * Same as getLeadInfo but for the ServicesProLead model, whose fields use lower-case names.
	 */
	public ServicesProLead getSPLeadInfo() {
		ServicesProLead leadInfo = chatStorageHelper.getSPLead(chatID);
		Logger.d("leadInfoV2", leadInfo);

		StartChatResponse startChatResponse = chatStorageHelper.getOngoingChatData(chatID).startChatResponse;
		leadInfo.sessionId = startChatResponse.sessionId;
		leadInfo.visitorName = startChatResponse.visitorName;
		return leadInfo;
	}

	/**
	 * Builds the form's initial state: stored lead, submitted flag, and suggestions from chat
	 * text. Extracted values only fill fields that are null or empty. The first email and first
	 * phone go into the main fields. The second phone is filled only when exactly two numbers were
	 * found, so three numbers leave the second phone field untouched.
	 */
	public void init() {
		if(AppUtils.isServicesProApp()){
			 ServicesProLead leadInfo = getSPLeadInfo();
			boolean isLeadSubmitted = chatStorageHelper.getLeadSubmittedStatus(chatID);

			ArrayList<String> emailList = getEmails();
			if (emailList.size() > 0) {
				String tmpEmail = leadInfo.emailId;
				if(tmpEmail==null || tmpEmail.equals("")) {
					leadInfo.emailId = emailList.get(0);
				}
			}

			// get phone from chat message
			ArrayList<String> phoneList = getPhoneNumbers();
			if (phoneList.size() > 0) {
				String tmpPhone = leadInfo.phoneNumber;
				if(tmpPhone==null || tmpPhone.equals("")) {
					leadInfo.phoneNumber = phoneList.get(0);
				}
			}
			// Checks for exactly two numbers, not two or more; with three or more the second phone
			// field is not prefilled.
			if (phoneList.size() == 2) {
				String tmpPhone2 = leadInfo.phoneNumber2;
				if(tmpPhone2==null || tmpPhone2.equals("")) {
					leadInfo.phoneNumber2 = phoneList.get(1);
				}
			}
			view.get().loadStoredLead(leadInfo, isLeadSubmitted);
		} else {
			LeadInfo_V2 leadInfo = getLeadInfo();
			boolean isLeadSubmitted = chatStorageHelper.getLeadSubmittedStatus(chatID);

			ArrayList<String> emailList = getEmails();
			if (emailList.size() > 0) {
				String tmpEmail = leadInfo.EmailId;
				if(tmpEmail==null || tmpEmail.equals("")) {
					leadInfo.EmailId = emailList.get(0);
				}
			}

			// get phone from chat message
			ArrayList<String> phoneList = getPhoneNumbers();
			if (phoneList.size() > 0) {
				String tmpPhone = leadInfo.PhoneNumber;
				if(tmpPhone==null || tmpPhone.equals("")) {
					leadInfo.PhoneNumber = phoneList.get(0);
				}
			}
			if (phoneList.size() == 2) {
				String tmpPhone2 = leadInfo.Phone_2;
				if(tmpPhone2==null || tmpPhone2.equals("")) {
					leadInfo.Phone_2 = phoneList.get(1);
				}
			}
			view.get().loadStoredLead(leadInfo, isLeadSubmitted);
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing a message or a
	 * dialog. The checks are: already submitted, subject, email or phone present, email format,
	 * email matching the chat, phone matching the chat. Subject, EmailId, PhoneNumber and the
	 * trade-in fields must be non-null because equals is called on them.
	 */
	public void initSubmitLead(LeadInfo_V2 leadInfo) {
		Logger.d(TAG, leadInfo);

		if (chatStorageHelper.getLeadSubmittedStatus(leadInfo.ChatId)) {
			view.get().showMessage("Lead already submitted for this chat");
			return;
		}

		boolean subjectIsEmpty = leadInfo.Subject.equals("");
		// An empty subject is accepted as long as at least one trade-in field is filled.
		boolean tradeInOrOtherStuffIsEmpty = getTradeInOrOtherStuffEmpty(leadInfo);

		if (subjectIsEmpty && tradeInOrOtherStuffIsEmpty) {
			view.get().showMessage("Please enter subject");
			return;
		}

		// check email and phone are valid
		boolean isEmailOrPhoneAvailable = checkIsEmailOrPhoneAvailable(leadInfo.EmailId, leadInfo.PhoneNumber);
		if (!isEmailOrPhoneAvailable) {
			view.get().showMessage("Please enter valid email id or valid phone number");
			return;
		}

		String emailStr = leadInfo.EmailId;
		if (!AppUtils.isStringNullOrEmpty(emailStr) && !AppUtils.isValidEmailAddress(emailStr)) {
			view.get().showMessage("Please enter valid email address");
			return;
		}

		// A typed email that no visitor message contained opens a confirmation dialog, and the
		// flow stops. The view resumes it through continueOnEmailConfirmation.
		if (!emailStr.equals("") && !isEnteredEmailMatchedWithSuggestion(emailStr)) {
			view.get().showEmailNotMatchConfirmationDialog();
			return;
		}

		String phoneNumberStr = leadInfo.PhoneNumber;
		// A typed phone that the chat never contained opens a dialog, and
		// continueOnPhoneConfirmation resumes the flow.
		if (!phoneNumberStr.equals("") && !isEnteredPhoneMatchedWithSuggestion(phoneNumberStr)) {
			view.get().showPhoneNotMatchConfirmationDialog();
			return;
		}

		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	/**
	 * Same sequence as the LeadInfo_V2 version, except the subject is always required because this
	 * model has no trade-in fields.
	 */
	public void initSubmitLead(ServicesProLead leadInfo) {
		Logger.d(TAG, leadInfo);

		if (chatStorageHelper.getLeadSubmittedStatus(leadInfo.chatId)) {
			view.get().showMessage("Lead already submitted for this chat");
			return;
		}

		if (leadInfo.subject.equals("")) {
			view.get().showMessage("Please enter subject");
			return;
		}

		// check email and phone are valid
		boolean isEmailOrPhoneAvailable = checkIsEmailOrPhoneAvailable(leadInfo.emailId, leadInfo.phoneNumber);
		if (!isEmailOrPhoneAvailable) {
			view.get().showMessage("Please enter valid email id or valid phone number");
			return;
		}

		String emailStr = leadInfo.emailId;
		if (!AppUtils.isStringNullOrEmpty(emailStr) && !AppUtils.isValidEmailAddress(emailStr)) {
			view.get().showMessage("Please enter valid email address");
			return;
		}

		if (!emailStr.equals("") && !isEnteredEmailMatchedWithSuggestion(emailStr)) {
			view.get().showEmailNotMatchConfirmationDialog();
			return;
		}

		String phoneNumberStr = leadInfo.phoneNumber;
		if (!phoneNumberStr.equals("") && !isEnteredPhoneMatchedWithSuggestion(phoneNumberStr)) {
			view.get().showPhoneNotMatchConfirmationDialog();
			return;
		}

		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	/**
	 * Picks up after the user accepts the email mismatch and skips the email checks already
	 * passed, so the phone check can still show its own dialog.
	 */
	public void continueOnEmailConfirmation(LeadInfo_V2 leadInfo) {
		String phoneNumberStr = leadInfo.PhoneNumber;
		if (!phoneNumberStr.equals("") && !isEnteredPhoneMatchedWithSuggestion(phoneNumberStr)) {
			view.get().showPhoneNotMatchConfirmationDialog();
			return;
		}

		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	public void continueOnEmailConfirmation(ServicesProLead leadInfo) {
		String phoneNumberStr = leadInfo.phoneNumber;
		if (!phoneNumberStr.equals("") && !isEnteredPhoneMatchedWithSuggestion(phoneNumberStr)) {
			view.get().showPhoneNotMatchConfirmationDialog();
			return;
		}

		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	/**
	 * Called after the user accepts the phone mismatch, the last local check, so it goes straight
	 * to server validation.
	 */
	public void continueOnPhoneConfirmation(LeadInfo_V2 leadInfo) {
		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	public void continueOnPhoneConfirmation(ServicesProLead leadInfo) {
		// validate lead from server
		validateLeadFromServer(leadInfo);
	}

	/**
	 * Returns true only when all six trade-in fields are empty strings; a null field throws
	 * instead.
	 */
	private boolean getTradeInOrOtherStuffEmpty(LeadInfo_V2 leadInfo) {
		String tradeInMake = leadInfo.Make;
		String tradeInModal = leadInfo.Model;
		String tradeInYear = leadInfo.Year;
		String tradeInType = leadInfo.Type;
		String tradeInVIN = leadInfo.VIN;
		String tradeInStockNumber = leadInfo.Stock;

		return tradeInMake.equals("") && tradeInModal.equals("") && tradeInYear.equals("") && tradeInType.equals("") && tradeInVIN.equals("") && tradeInStockNumber.equals("");
	}

	/**
	 * Validates both values even when the email alone would be enough.
	 */
	private boolean checkIsEmailOrPhoneAvailable (String emailID, String phone) {
		boolean validEmailOrPhone;
		boolean validEmail = AppUtils.isValidEmailAddress(emailID);
		boolean validPhone = AppUtils.isValidPhone(phone);
		validEmailOrPhone = validEmail || validPhone;
		return validEmailOrPhone;
	}

	/**
	 * Sends the search parameters as one JSON string to look for earlier leads from this visitor.
	 * A response with no body skips the duplicate check and submits directly. A transport failure
	 * shows a message and does not submit.
	 */
	private void validateLeadFromServer(LeadInfo_V2 leadInfo) {
		Map<String, String> searchParam = getValidateLeadSearchParam(leadInfo);
		String param = new Gson().toJson(searchParam);

		Call<CC24WebResponse> call = RestServices.getPreviousLeadDetails(authToken, param);
		view.get().showLoading("Validating lead...");
		call.enqueue(new Callback<CC24WebResponse>() {
			@Override
			public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
				view.get().hideLoading();

				CC24WebResponse cc24WebResponse = response.body();
				if (cc24WebResponse == null) {
					submitLeadToServer(leadInfo);
					return;
				}

				Log.d(TAG, "Validate Lead: " + cc24WebResponse.Data);
				loadConfirmationForDuplicateOrLeadToRingBeforeSubmit(cc24WebResponse, leadInfo);
			}

			@Override
			public void onFailure(Call<CC24WebResponse> call, Throwable t) {
				view.get().hideLoading();
				view.get().showMessage("Unable to validate lead\nMessage: " + t.getMessage());
			}
		});
	}

	/**
	 * Same as the LeadInfo_V2 version, but the response goes to loadConfirmationForDuplicateLead,
	 * which has no eligibility branch.
	 */
	private void validateLeadFromServer(ServicesProLead leadInfo) {
		Map<String, String> searchParam = getValidateLeadSearchParam(leadInfo);
		String param = new Gson().toJson(searchParam);

		Call<CC24WebResponse> call = RestServices.getPreviousLeadDetails(authToken, param);
		view.get().showLoading("Validating lead...");
		call.enqueue(new Callback<CC24WebResponse>() {
			@Override
			public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
				view.get().hideLoading();

				CC24WebResponse cc24WebResponse = response.body();
				if (cc24WebResponse == null) {
					submitLeadToServer(leadInfo);
					return;
				}

				Log.d(TAG, "Validate Lead: " + cc24WebResponse.Data);
				loadConfirmationForDuplicateLead(cc24WebResponse, leadInfo);
			}

			@Override
			public void onFailure(Call<CC24WebResponse> call, Throwable t) {
				view.get().hideLoading();
				view.get().showMessage("Unable to validate lead\nMessage: " + t.getMessage());
			}
		});
	}

	/**
	 * Expects Data to be JSON text with a "DATA" object holding isEligibleForLeadToRing and
	 * leadEmailSubjectList. A missing "DATA" key raises JSONException, which shows an error
	 * instead of submitting.
	 */
	private void loadConfirmationForDuplicateOrLeadToRingBeforeSubmit(CC24WebResponse cc24WebResponse, LeadInfo_V2 leadInfo) {
		String data = cc24WebResponse.Data;

		// If Data is null or empty, the lead is submitted as if no duplicates were found, the same
		// as a missing validation body.
		if (!AppUtils.isStringNullOrEmpty(data)) {
			try {
				JSONObject rootJsonObj = new JSONObject(data);
				JSONObject jsonDataObj = rootJsonObj.getJSONObject("DATA");
				Logger.d(jsonDataObj.toString());
				Gson gson = new Gson();
				LeadValidateResponse leadValidateResponse = gson.fromJson(jsonDataObj.toString(), LeadValidateResponse.class);

				if (leadValidateResponse.isEligibleForLeadToRing && !leadInfo.PhoneNumber.equals("")) {
					String dLeadMsg = getDLeadMessage(leadValidateResponse.leadEmailSubjectList);
					String currentDealershipTime = getCurrentDealershipTime(leadInfo.SubscriberId);
					String currentDealershipTimeMsg = "Current dealership date-time is \n" + currentDealershipTime + ".\n";
					throw new NullPointerException();
				} else {
					// When earlier leads are found, it shows a numbered list of their subjects and
					// does not submit; submitting is left to the view.
					if (leadValidateResponse.leadEmailSubjectList != null && leadValidateResponse.leadEmailSubjectList.size() > 0) {
						String dLeadMsg = getDLeadMessage(leadValidateResponse.leadEmailSubjectList);
						view.get().showDuplicationOfLeadWarning(dLeadMsg, false, "");
					} else {
						// continue submit lead
						submitLeadToServer(leadInfo);
					}
				}
			} catch (JSONException e) {
				view.get().showMessage("Unexpected JSON error on lead validation");
			}
		} else {
			submitLeadToServer(leadInfo);
		}
	}

	/**
	 * Reads the same "DATA" object; if the earlier-lead list is non-empty it warns, otherwise it
	 * submits. An empty or null Data also submits.
	 */
	private void loadConfirmationForDuplicateLead(CC24WebResponse cc24WebResponse, ServicesProLead leadInfo) {
		String data = cc24WebResponse.Data;

		if (!AppUtils.isStringNullOrEmpty(data)) {
			try {
				JSONObject rootJsonObj = new JSONObject(data);
				JSONObject jsonDataObj = rootJsonObj.getJSONObject("DATA");
				Logger.d(jsonDataObj.toString());
				Gson gson = new Gson();
				LeadValidateResponse leadValidateResponse = gson.fromJson(jsonDataObj.toString(), LeadValidateResponse.class);

				if (leadValidateResponse.leadEmailSubjectList != null && leadValidateResponse.leadEmailSubjectList.size() > 0) {
					String dLeadMsg = getDLeadMessage(leadValidateResponse.leadEmailSubjectList);
					view.get().showDuplicationOfLeadWarning(dLeadMsg, false, "");
				} else {
					// continue submit lead
					submitLeadToServer(leadInfo);
				}
			} catch (JSONException e) {
				view.get().showMessage("Unexpected JSON error on lead validation");
			}
		} else {
			submitLeadToServer(leadInfo);
		}
	}

	/**
	 * Takes the current moment, shifts it by the subscriber's stored timeZoneOffset through
	 * AppUtils.getSubscriberTime, and formats it as a 12-hour US-locale string with seconds and
	 * AM/PM.
	 */
	private String getCurrentDealershipTime(String subscriberId) {
		double timeOffSet = subscriberStorage.getSubscriberData(subscriberId).timeZoneOffset;
		Logger.d("SubscriberID: " + subscriberId);
		Logger.d("Time Offset: " + timeOffSet);
		long currentTimeMillis = System.currentTimeMillis();
		Date date = AppUtils.getSubscriberTime(new Date(currentTimeMillis), timeOffSet);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
		return simpleDateFormat.format(date);
	}

	/**
	 * Numbers the entries from 1, one per line; for example ["A","B"] gives "1. A\n2. B\n", and an
	 * empty list gives "".
	 */
	private String getDLeadMessage(ArrayList<String> leadEmailSubjectList) {
		StringBuilder message = new StringBuilder();

		for (int i = 0; i < leadEmailSubjectList.size(); i++) {
			message.append(i + 1).append(". ").append(leadEmailSubjectList.get(i)).append("\n");
		}
		return message.toString();
	}

	/**
	 * Receives a LeadInfo_V2 from validateLeadFromServer. The email and phone lists are stored as
	 * JSON array text inside this map, and the whole map is serialized again by the caller. The
	 * leadType value is the enum's getValue number written as a string.
	 */
	private Map<String, String> getValidateLeadSearchParam (LeadInfo leadInfo) {
		Map<String, String> param = new HashMap<>();
		param.put("subscriberID", leadInfo.SubscriberId);
		param.put("sessionID", leadInfo.SessionId);
		param.put("listEmail", new Gson().toJson(getEmails()));
		param.put("listPhones", new Gson().toJson(getPhoneNumbers()));
		param.put("leadDept", leadInfo.Department);
		param.put("leadType", String.valueOf(leadInfo.LeadType.getValue()));
		param.put("visitorPhone", leadInfo.PhoneNumber);
		return param;
	}

	private Map<String, String> getValidateLeadSearchParam(ServicesProLead leadInfo) {
		Map<String, String> param = new HashMap<>();
		param.put("subscriberID", leadInfo.subscriberId);
		param.put("sessionID", leadInfo.sessionId);
		param.put("listEmail", new Gson().toJson(getEmails()));
		param.put("listPhones", new Gson().toJson(getPhoneNumbers()));
		// In this model the department parameter comes from the service field.
		param.put("leadDept", leadInfo.service);
		param.put("leadType", String.valueOf(leadInfo.leadType.getValue()));
		param.put("visitorPhone", leadInfo.phoneNumber);
		return param;
	}

	/**
	 * Serializes the lead to JSON and sends it as the only element of a list. On status 0 it
	 * stores the lead for autofill, marks the chat as submitted and sets the chat type from
	 * Department: "Parts" gives Parts, "Service" gives Service, and anything else gives Sales. It
	 * then ends the chat and returns to the chat screen.
	 */
	public void submitLeadToServer(LeadInfo_V2 leadInfo) {
		String auth = authToken;
		String leadSubmitData = new Gson().toJson(leadInfo);


		ArrayList<String> touples = new ArrayList<>();
		touples.add(leadSubmitData);

		view.get().showLoading("Submitting lead...");

		Logger.d(TAG, leadSubmitData);
		Call<CC24WebResponse> call = RestServices.submitLead2(auth, touples);

		String data = "Lead Submit Data: " + leadSubmitData;
		Logger.d(TAG, data);

		call.enqueue(new Callback<CC24WebResponse>() {
			@Override
			public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
				CC24WebResponse cc24WebResponse = response.body();
				Logger.d(TAG, response);
				view.get().hideLoading();
				// A missing body becomes -16000, which matches neither branch below and so shows
				// "Lead submit failed: -16000".
				int statusCode = cc24WebResponse != null ? cc24WebResponse.getStatusCode() : -16000;

				if (statusCode == 0) {
					// store lead data for auto filling
					LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
					leadStorage.storeLeadInfo(leadInfo);

					view.get().showMessage("Lead has been submitted");
					chatStorageHelper.setLeadType(chatID, leadInfo.LeadType);
					chatStorageHelper.leadSubmitted(chatID, true);
					_ChatType type = _ChatType.Sales;
					if (leadInfo.Department.equals("Parts"))
						type = _ChatType.Parts;
					else if (leadInfo.Department.equals("Service"))
						type = _ChatType.Service;
					chatStorageHelper.setChatType(chatID, type);

					// The end-chat call is sent in the background and its result is not awaited.
					sendEndChat(RestServices.endChat(auth, chatID));

					view.get().navigateToChatScreen();

				}
				else if (statusCode == -11033) {
					chatStorageHelper.setLeadType(chatID, leadInfo.LeadType);
					view.get().showMessage("Lead already submitted for this chat");
					view.get().disableAllInput();
				} else {
					view.get().showMessage("Lead submit failed: " + statusCode);
				}
			}

			@Override
			public void onFailure(Call<CC24WebResponse> call, Throwable t) {
				view.get().hideLoading();
				view.get().showMessage("Lead submit failed: " + t.getMessage());
			}
		});
	}

	/**
	 * Serializes twice: the object becomes JSON text, then that text becomes a quoted JSON string,
	 * so {"a":1} is sent as "{\"a\":1}". Unlike the LeadInfo_V2 version, success here does not
	 * change the chat type.
	 */
	public void submitLeadToServer(ServicesProLead leadInfo) {
		String auth = authToken;
		String leadSubmitObject = new Gson().toJson(leadInfo);
		String leadSubmitData = new Gson().toJson(leadSubmitObject);

		view.get().showLoading("Submitting lead...");

		Logger.d(TAG, leadSubmitData);
		Call<CC24WebResponse> call = RestServices.submitLeadSP(auth, leadSubmitData);

		call.enqueue(new Callback<CC24WebResponse>() {
			@Override
			public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
				CC24WebResponse cc24WebResponse = response.body();
				Logger.d(TAG, response);
				view.get().hideLoading();
				int statusCode = cc24WebResponse != null ? cc24WebResponse.getStatusCode() : -16000;

				if (statusCode == 0) {
				// store lead data for auto filling
					LeadStorage leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
					leadStorage.storeLeadInfo(leadInfo);

					view.get().showMessage("Lead has been submitted");
					chatStorageHelper.setLeadType(chatID, leadInfo.leadType);
					chatStorageHelper.leadSubmitted(chatID, true);

					sendEndChat(RestServices.endChat(auth, chatID));
					view.get().navigateToChatScreen();
				}
				else if (statusCode == -11033) {
					chatStorageHelper.setLeadType(chatID, leadInfo.leadType);
					view.get().showMessage("Lead already submitted for this chat");
					view.get().disableAllInput();
				} else {
					view.get().showMessage("Lead submit failed: " + statusCode);
				}
			}

			@Override
			public void onFailure(Call<CC24WebResponse> call, Throwable t) {
				view.get().hideLoading();
				view.get().showMessage("Lead submit failed: " + t.getMessage());
			}
		});
	}

	/**
	 * Sends the call without waiting for it; the response is ignored and only transport failures
	 * are logged.
	 */
	private static <T> void sendEndChat(Call<T> call) {
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Log.d(TAG, "End chat failed: " + t.getMessage());
			}
		});
	}

	/**
	 * With no lead mapping it returns the single default subscriber name. Otherwise it returns the
	 * mapped names in mapping order, so each index lines up with the same position in leadMapping.
	 */
	public String[] getSubscribers() {
		StartChatResponse responseData = chatStorageHelper.getOngoingChatData(chatID).startChatResponse;
		LeadMap[] leadMapping = responseData.leadMapping;

		if (leadMapping == null) {
			return new String[]{responseData.subscriberName};
		}

		String[] subscribers = new String[leadMapping.length];
		int usCount = 0;

		for (LeadMap aLeadMapping : leadMapping) {
			subscribers[usCount++] = aLeadMapping.subscriberName;
		}
		return subscribers;
	}

	/**
	 * Scans only visitor messages with text that are not in "Composing" typing status, in message
	 * order. It keeps every number the parser finds per message, duplicates included.
	 */
	public ArrayList<String> getPhoneNumbers() {
		ArrayList<String> phoneNumber = new ArrayList<>();

		for (ChatMessageData chatMsg : chatMessages) {
			if (chatMsg.msgSenderType != _ChatMessageSender.Visitor) continue;
			if (chatMsg.text != null && !isComposingMessage(chatMsg)) {
				List<String> number = PhoneNumberParser.getPhoneNumberFromMessage(chatMsg.text);
				if (number.size() > 0) {
					phoneNumber.addAll(number);
				}
			}
		}
		return phoneNumber;
	}

	private boolean isComposingMessage(ChatMessageData chatMessageData) {
		if(chatMessageData.typingStatus!=null && chatMessageData.typingStatus.equals("Composing")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes at most one email per visitor message; the parser returns an empty string, not null,
	 * when a message has none.
	 */
	public ArrayList<String> getEmails() {
		ArrayList<String> emailList = new ArrayList<>();

		for (ChatMessageData chatMsg : chatMessages) {
			if (chatMsg.msgSenderType != _ChatMessageSender.Visitor) continue;
			if (chatMsg.text != null && !isComposingMessage(chatMsg)) {
				String email = EmailParser.extractEmailID(chatMsg.text);
				if (email.length() > 0) {
					emailList.add(email);
				}
			}
		}
		return emailList;
	}

	/**
	 * Removes only hyphens from the typed value before an exact comparison, so "12-34" matches a
	 * suggestion "1234" but "12 34" does not.
	 */
	public boolean isEnteredPhoneMatchedWithSuggestion(String phone) {
		String phoneNumberStr = phone.replaceAll("-", "");

		ArrayList<String> phoneNumbers = getPhoneNumbers();
		for (String suggestedPhone : phoneNumbers) {
			if (suggestedPhone.equals(phoneNumberStr)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Exact, case-sensitive comparison against every email extracted from the visitor's messages.
	 */
	public boolean isEnteredEmailMatchedWithSuggestion(String email) {
		ArrayList<String> emails = getEmails();
		for (String suggestedEmail : emails) {
			if (suggestedEmail.equals(email)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the position of the chat's default subscriber in getSubscribers. It returns 0 when
	 * the name is not found, the same result as when it is first.
	 */
	public int getIndexOfOwnSubscriber() {
		String defSubscriberName = chatStorageHelper.getOngoingChatData(chatID).startChatResponse.subscriberName;
		String[] subscribers = getSubscribers();
		int index = 0;

		for (int i = 0; i < subscribers.length; i++) {
			if (subscribers[i].equals(defSubscriberName)) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Maps a displayed subscriber name back to its id; the first mapping with that name wins. It
	 * falls back to the start response's subscriberId when there is no mapping or no match.
	 */
	public String getSubscriberID(String selectedSubscriber) {
		StartChatResponse chatResponse = chatStorageHelper.getOngoingChatData(chatID).startChatResponse;
		LeadMap[] leadMapping = chatResponse.leadMapping;
		String defOfficeID = chatResponse.subscriberId;

		if (leadMapping == null) {
			return defOfficeID;
		}

		for (LeadMap aLeadMapping : leadMapping) {
			if (aLeadMapping.subscriberName.equals(selectedSubscriber)) {
				defOfficeID = aLeadMapping.subscriberId;
				break;
			}
		}
		return defOfficeID;
	}

	/**
	 * Reverse of getSubscriberID: looks up the name for an id and falls back to the default
	 * subscriber name.
	 */
	public String getSubscriberName(String subscriberId) {
		StartChatResponse chatResponse = chatStorageHelper.getOngoingChatData(chatID).startChatResponse;
		LeadMap[] leadMapping = chatResponse.leadMapping;
		String defOfficeName = chatResponse.subscriberName;

		if (leadMapping == null) {
			return defOfficeName;
		}

		for (LeadMap aLeadMapping : leadMapping) {
			if (aLeadMapping.subscriberId.equals(subscriberId)) {
				defOfficeName = aLeadMapping.subscriberName;
				break;
			}
		}

		return defOfficeName;
	}

	/**
	 * Saves the draft for this chat and clears the submitted flag, so a later initSubmitLead will
	 * not reject it as already submitted.
	 */
	public void storeLeadCurrentState(LeadInfo_V2 leadInfoV2) {
		chatStorageHelper.setLead(chatID, leadInfoV2);
		chatStorageHelper.leadSubmitted(chatID, false);
	}

	public void storeLeadCurrentState(ServicesProLead leadInfo) {
		chatStorageHelper.setLead(chatID, leadInfo);
		chatStorageHelper.leadSubmitted(chatID, false);
	}

	/**
	 * The time must not be null because trim is called first. A trimmed empty string returns "",
	 * and a value without a space is returned whole.
	 */
	public String getAppointmentTime(String time) {
		time = time.trim();
		if (!AppUtils.isStringNullOrEmpty(time)) {
			if (time.contains(" ")) {
				// "date time" keeps everything after the date, so "d t AM" keeps "t AM".
				time = time.substring(time.indexOf(" ") + 1); // remove date, keep the time part
			}
		} else {
			time = "";
		}

		return time;
	}

	/**
	 * Parses a day-month-year value with an optional 12-hour time. A date alone gets " 00:00 AM"
	 * appended, so it comes back as "12:00 AM". The result is reformatted to "hh:mm a", and any
	 * parse error returns "".
	 */
	public String getAppointmentTimeSP(String time) {
		time = time.trim();

		SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:mm a", Locale.ENGLISH);
		Date date;

		try {
			if (time.contains(" ")) {
				date = sdf.parse(time);
			} else {
				date = sdf.parse(time + " 00:00 AM");
			}
			sdf.applyPattern("hh:mm a");
			time = sdf.format(date);
		} catch (Exception e) {
			time = "";
		}

		return time;
	}

	/**
	 * A date with no time is read as midnight of that day.
	 */
	public Date getAppointmentDate(String date) {
		date = date.trim(); // time is optional

		// The AM/PM field sets the half of the day, and "hh" is 12-hour, so "12:00 AM" is
		// midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:mm a", Locale.ENGLISH);
		Date aptDate;

		try {
			if (date.contains(" ")) {
				aptDate = sdf.parse(date);
			} else {
				aptDate = sdf.parse(date + " 00:00 AM");
			}
		} catch (ParseException e) {
			// A time without AM/PM is read as a 24-hour time; returns null when neither parses.
			try {
				aptDate = new SimpleDateFormat("dd-M-yyyy HH:mm", Locale.ENGLISH).parse(date);
			} catch (ParseException e24) {
				aptDate = null; // failed to parse
			}
		}

		return aptDate;
	}

	/**
	 * Appends a midnight time to a date alone and returns the date reformatted as "MM/dd/yyyy";
	 * any failure returns "".
	 */
	public String getAppointmentDateSP(String date) {
		date = date.trim(); // time is optional

		SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:mm", Locale.ENGLISH);
		Date aptDate;

		try {
			if (date.contains(" ")) {
				aptDate = sdf.parse(date);
			} else {
				aptDate = sdf.parse(date + " 00:00 AM");
			}
			sdf.applyPattern("MM/dd/yyyy");
			date = sdf.format(aptDate);
		} catch (Exception e) {
			date = ""; // failed to parse
		}

		return date;
	}

	/**
	 * Gson fills these fields by name from the "DATA" object. Missing keys leave false and null,
	 * and the callers treat those as not eligible and no earlier leads.
	 */
	static class LeadValidateResponse {
		boolean isEligibleForLeadToRing;
		ArrayList<String> leadEmailSubjectList;
	}
}
