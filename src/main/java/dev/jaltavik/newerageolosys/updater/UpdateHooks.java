package dev.jaltavik.newerageolosys.updater;

import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Панель обновлений на главном меню, справа от кнопок. Добавляется, только если этот мод —
 * владелец обновлятора и обновлятор включён. */
@EventBusSubscriber(modid = "newerageolosys", value = Dist.CLIENT)
public final class UpdateHooks {
    private UpdateHooks() {}

    @SubscribeEvent
    public static void onTitleInit(ScreenEvent.Init.Post e) {
        if (!(e.getScreen() instanceof TitleScreen title)) return;
        if (!NewEraUpdater.isOwner("newerageolosys") || !NewEraUpdater.enabled()) return;
        if (UpdatePanel.rows().isEmpty()) return; // строить нечего — без пустой панели
        UpdateService.checkInstalledOnce();
        // Панель ставится справа от кнопок меню. Ширина берётся из доступного места
        // в пределах 116..170; если места меньше минимума — панель равномерно уменьшается
        // (не мельче 0.5).
        int gap = 10, edge = 4;          // gap = отступ от кнопок, edge = до края экрана
        // The title buttons are 200 px wide and centred, so width/2+100 is their right edge.
        int x = title.width / 2 + 100 + gap;
        int avail = title.width - x - edge;
        int lw = Math.max(UpdatePanel.MIN_W, Math.min(UpdatePanel.MAX_W, avail));
        // With width=400: x=310 and avail=86, so lw=116, scale≈0.741 and shownW=86, which fits
        // exactly.
        float scale = lw <= avail ? 1f : Math.max(0.5f, (float) avail / lw);
        // Чтобы панель не выходила ЗА правый край экрана,
        // прижимаем по реально отрисованной ширине, а не по целевой.
        int shownW = Math.round(lw * scale);
        // With width=320: x=270 and avail=46, so lw=116 and scale is clamped to 0.5. shownW=58,
        // and 270+58 > 316, so x moves to 258.
        if (x + shownW > title.width - edge) x = title.width - edge - shownW;
        int y = title.height / 4 + 30;
        e.addListener(new UpdatePanel(title, x, y, lw, scale));
    }

}
