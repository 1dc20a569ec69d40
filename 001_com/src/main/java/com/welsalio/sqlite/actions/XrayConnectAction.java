/*
 * An IDE action that opens a live Xray connection data source for the Android app modules that are
 * currently running. The static initializer fills MESSAGES2 before any instance exists, and the
 * constructor and both handlers read their labels from it. update enables the action only when a
 * project is open, Gradle sync is idle and ProjectStructure reports ready. actionPerformed checks
 * each running module's Xray server version and either offers to add the dependency, raises an
 * error balloon with hyperlinks, or goes straight to DataSourceSetupDialog.
 */
package com.welsalio.sqlite.actions;

import com.android.ide.common.repository.GradleVersion;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.android.tools.idea.gradle.project.sync.hyperlink.OpenUrlHyperlink;
import com.android.tools.idea.project.AndroidNotification;
import com.android.tools.idea.project.hyperlink.NotificationHyperlink;
import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.util.Android;
import com.welsalio.sqlite.xray.XrayServer;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XrayConnectAction extends CreateAndroidDataSourceAction {

    /**
     * Holds 18 decoded entries; only indices 13 to 17 are read below. It is assigned once, after
     * the final decoding pass.
     */
    private static final String[] MESSAGES2;
    static{
        // Each pass stores one entry. The state in _byte picks the slot for the next entry, so the
        // slots fill in order from 0 to 17.
        String[] messages = new String[18];
        int messages_index = 0;
        String _string = "";
        int _byte = -1;

        // Decodes the XOR-masked string table, one entry per pass
        l1: while(true){
            // The switch below reads this snapshot, because the case bodies overwrite _byte with
            // the next state.
            int _tmp_byte = _byte;
            char[] _chars = _string.toCharArray();
            int key_index = 0;

            while (key_index < _chars.length) {
                int _char = _chars[key_index];

                // The key repeats every five characters. For example, position 7 gives 7 % 5 = 2,
                // so that character is XORed with 121.
                switch(key_index % 5){
                    case 0:
                        _char ^= 2;
                        break;
                    case 1:
                        _char ^= 22;
                        break;
                    case 2:
                        _char ^= 121;
                        break;
                    case 3:
                        _char ^= 48;
                        break;
                    default:
                        _char ^= 126;
                        break;
                }

                _chars[key_index] = (char) _char;
                ++key_index;
            }

            // Interning makes equal decoded entries share one String instance.
            _string = new String(_chars).intern();

            // Each case stores the current entry and then sets the slot and state for the next
            // pass. Case n writes slot n + 1.
            switch(_tmp_byte){
                case 0:
                    messages[messages_index] = _string;
                    messages_index = 2;
                    _string = "";
                    _byte = 1;
                    break;
                case 1:
                    messages[messages_index] = _string;
                    messages_index = 3;
                    _string = "";
                    _byte = 2;
                    break;
                case 2:
                    messages[messages_index] = _string;
                    messages_index = 4;
                    _string = "";
                    _byte = 3;
                    break;
                case 3:
                    messages[messages_index] = _string;
                    messages_index = 5;
                    _string = "";
                    _byte = 4;
                    break;
                case 4:
                    messages[messages_index] = _string;
                    messages_index = 6;
                    _string = "";
                    _byte = 5;
                    break;
                case 5:
                    messages[messages_index] = _string;
                    messages_index = 7;
                    _string = "";
                    _byte = 6;
                    break;
                case 6:
                    messages[messages_index] = _string;
                    messages_index = 8;
                    _string = "";
                    _byte = 7;
                    break;
                case 7:
                    messages[messages_index] = _string;
                    messages_index = 9;
                    _string = "";
                    _byte = 8;
                    break;
                case 8:
                    messages[messages_index] = _string;
                    messages_index = 10;
                    _string = "";
                    _byte = 9;
                    break;
                case 9:
                    messages[messages_index] = _string;
                    messages_index = 11;
                    _string = "";
                    _byte = 10;
                    break;
                case 10:
                    messages[messages_index] = _string;
                    messages_index = 12;
                    _string = "";
                    _byte = 11;
                    break;
                case 11:
                    messages[messages_index] = _string;
                    messages_index = 13;
                    _string = "";
                    _byte = 12;
                    break;
                case 12:
                    messages[messages_index] = _string;
                    messages_index = 14;
                    _string = "";
                    _byte = 13;
                    break;
                case 13:
                    messages[messages_index] = _string;
                    messages_index = 15;
                    _string = "";
                    _byte = 14;
                    break;
                case 14:
                    messages[messages_index] = _string;
                    messages_index = 16;
                    _string = "";
                    _byte = 15;
                    break;
                case 15:
                    messages[messages_index] = _string;
                    messages_index = 17;
                    _string = "";
                    _byte = 16;
                    break;
                case 16:
                    messages[messages_index] = _string;
                    // The static final field is published only here, once every slot is filled.
                    // The labelled break then ends the outer loop.
                    MESSAGES2 = messages;
                    break l1;
                // Handles the starting state of -1: it writes slot 0 and moves the state to 0 and
                // the slot to 1.
                default:
                    messages[messages_index] = _string;
                    messages_index = 1;
                    _string = "";
                    _byte = 0;
            }
        }
    }

    XrayConnectAction() {
        // Entry 16 is the action's display text, shown with the XRAY icon.
        super(MESSAGES2[16], AllIcons.XRAY);
    }

    @Override
    public void update(AnActionEvent pEvent) {
        Project project = pEvent.getProject();

        // With the shared flag at zero and a non-null project, the result is true only if sync is
        // not running and isReady() returns true. With no project, the result stays false.
        boolean flag = false;
        boolean flag1;

        if(AbstractDisplayTableDataAction.flag != 0 || project != null) {
            flag1 = GradleSyncState.getInstance(project).isSyncInProgress();

            // When the shared flag is non-zero, this block is skipped, so the result is the
            // sync-in-progress value itself and readiness is never checked.
            if(AbstractDisplayTableDataAction.flag == 0) {
                if (!flag1) {
                    flag = ProjectStructure.getInstance(project).isReady();
                }
                flag1 = flag;
            }
        }else{
            flag1 = flag;
        }

        if(!flag1) {
            // Returning here skips super.update, so the parent's checks cannot switch the action
            // back on.
            pEvent.getPresentation().setEnabled(false);
            return;
        }

        super.update(pEvent);
    }

    @Override
    public void actionPerformed(AnActionEvent pEvent) {
        Project project = pEvent.getProject();

        // Without a project there is nothing to inspect, so the action does nothing.
        if(AbstractDisplayTableDataAction.flag == 0 && project == null) {
            return;
        }

        // A null result means no app module is running. That case, like an empty list, falls
        // through to creating the data source.
        List unsupportedAppModules = findUnsupportedAppModules(project);

        if((AbstractDisplayTableDataAction.flag != 0 || unsupportedAppModules != null) && !unsupportedAppModules.isEmpty()){
            String message = MESSAGES2[13];
            String minSupportedVersion = XrayServer.getMinimumSupportedVersion().toString();
            // The body text is entry 15, then the minimum supported Xray version, then entry 14.
            // Entry 13 becomes the dialog and balloon title.
            String message1 = MESSAGES2[15] + minSupportedVersion + MESSAGES2[14];
            ConfirmDialog d = new ConfirmDialog(project, message1, message);

            // If the user confirms, the dependency is added right away. If the user declines, the
            // same text goes to an error balloon so the fix stays reachable.
            if(AbstractDisplayTableDataAction.flag == 0 && d.showAndGet()) {
                AddXrayDependencyHyperlink.applyXrayDependencies(project, unsupportedAppModules);
                return;
            }

            showUnsupportedNotification(message1, message, project, unsupportedAppModules);
            return;
        }

        // Reached only when every running module has a supported Xray version, or when none are
        // running.
        DataSourceSetupDialog.createNewXrayDataSource(project);
    }

    private static void showUnsupportedNotification(@NotNull String pMessage, @NotNull String pTitle,
                                                    @NotNull Project pProject,
                                                    @NotNull List<ProjectStructure.AppModuleDescriptor> pAppModules) {
        List hyperlinkList = new ArrayList();

        // The hyperlinks appear in list order: first the link that adds the dependency, then the
        // documentation link labelled with entry 17.
        hyperlinkList.add(new AddXrayDependencyHyperlink(pAppModules));
        hyperlinkList.add(new OpenUrlHyperlink(XrayServer.getLiveConnectionDocumentationUrl(), MESSAGES2[17]));

        NotificationHyperlink[] hyperlinks1 = toHyperlinkArray(hyperlinkList);

        // The balloon is shown as an ERROR notification, using the same title and message as the
        // confirm dialog.
        AndroidNotification.getInstance(pProject).showBalloon(pTitle, pMessage, NotificationType.ERROR, hyperlinks1);
    }

    // Returns null when no app module is running
    @Nullable
    private static List<ProjectStructure.AppModuleDescriptor> findUnsupportedAppModules(@NotNull Project pProject) {
        // Only these running modules are checked. Descriptors for modules that are not running are
        // skipped in the loop below.
        Collection localAppModules = Android.findRunningAppModules(pProject);

        if(localAppModules.isEmpty()) {
            return null;
        }

        // An empty list returned from here means every running module has a supported version.
        List unsupportedModules = new ArrayList();

        // Collect running modules whose Xray server version is not supported
        for (ProjectStructure.AppModuleDescriptor appModuleDescriptor : ProjectStructure.getInstance(pProject).getAppModuleDescriptors()) {
            Module module = appModuleDescriptor.getModule();

            if (localAppModules.contains(module)) {
                AndroidModuleModel model = AndroidModuleModel.get(module);
                // If the module has no AndroidModuleModel, the version stays null and is passed to
                // isSupportedVersion as it is.
                GradleVersion xrayVersion = null;

                if (model != null) {
                    // The version is looked up for the currently selected build variant, so
                    // switching variants can change the result.
                    xrayVersion = appModuleDescriptor.getXrayServerVersion(model.getSelectedVariant());
                }

                if (AbstractDisplayTableDataAction.flag == 0 && !XrayServer.isSupportedVersion(xrayVersion)) {
                    unsupportedModules.add(appModuleDescriptor);
                }
            }

            // A non-zero shared flag stops the scan after the first descriptor.
            if(AbstractDisplayTableDataAction.flag != 0) break;
        }

        return unsupportedModules;
    }

    @NotNull
    private static NotificationHyperlink[] toHyperlinkArray(@NotNull List<NotificationHyperlink> pHyperlinkList) {
        // Passing an array sized to the list lets toArray fill that array in place.
        return (NotificationHyperlink[]) pHyperlinkList.toArray(new NotificationHyperlink[pHyperlinkList.size()]);
    }
}
