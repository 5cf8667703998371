/*
 * Holds the ledger screen's state as StateFlows and turns user actions into repository and
 * settings writes launched in viewModelScope. A mutable period drives the transactions and summary
 * flows through flatMapLatest, so changing the period switches both queries to the new range's
 * epoch-day bounds. Other flows are shared while subscribed, kept alive five seconds after the
 * last collector, and start from empty or default values. Writes do not return results; callers
 * learn outcomes only through the optional callbacks, which run inside the launched coroutine
 * after the repository call returns.
 */
package com.welronex.ledger.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.welronex.ledger.data.DefaultData
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.data.preferences.SettingsDataStore
import com.welronex.ledger.data.repository.LedgerRepository
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodSummary
import com.welronex.ledger.domain.PeriodType
import com.welronex.ledger.domain.RecordDraft
import com.welronex.ledger.domain.ThemeMode
import com.welronex.ledger.util.CategoryNameValidator
import com.welronex.ledger.util.DateUtils
import java.time.LocalDate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LedgerViewModel(
    private val repository: LedgerRepository,
    private val settingsDataStore: SettingsDataStore
) : ViewModel() {
    /**
     * Starts as the month containing today; previous, next and withType derive each new period
     * from the current one, and goToToday only resets the anchor, keeping the type.
     */
    private val _period = MutableStateFlow(LedgerPeriod(PeriodType.MONTH, LocalDate.now()))
    val period: StateFlow<LedgerPeriod> = _period.asStateFlow()

    val themeMode = settingsDataStore.themeMode.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ThemeMode.SYSTEM)
    val categories = repository.observeCategories().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val prepaidCards = repository.observePrepaidCards().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    /**
     * Each new period cancels collection of the previous range's query before the new range is
     * collected, so stale emissions from an old period stop arriving.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val transactions = _period.flatMapLatest { repository.observeTransactions(it.startEpochDay, it.endEpochDay) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    @OptIn(ExperimentalCoroutinesApi::class)
    val summary = _period.flatMapLatest { repository.observeSummary(it.startEpochDay, it.endEpochDay) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PeriodSummary())
    /**
     * Unlike transactions and summary, this count is not tied to the selected period.
     */
    val totalCount = repository.observeCount().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)
    /**
     * Holds one unsaved record, or null when there is none; saveDraft(null) and clearDraft have
     * the same effect.
     */
    private val _draft = MutableStateFlow<RecordDraft?>(null)
    val draft: StateFlow<RecordDraft?> = _draft.asStateFlow()
    /** 上一笔记录的日期，默认今天 */
    private val _lastRecordDate = MutableStateFlow(DateUtils.todayEpochDay())
    val lastRecordDate = _lastRecordDate.asStateFlow()

    /**
     * Seeding runs asynchronously on creation, so categories may emit its empty initial list
     * before any seeded rows appear.
     */
    init { viewModelScope.launch { repository.seedCategoriesIfEmpty() } }
    fun setLastRecordDate(date: Long) { _lastRecordDate.value = date }
    fun previousPeriod() = _period.update { it.previous() }
    fun nextPeriod() = _period.update { it.next() }
    fun setPeriodType(type: PeriodType) = _period.update { it.withType(type) }
    fun goToToday() = _period.update { it.copy(anchor = LocalDate.now()) }
    fun setThemeMode(mode: ThemeMode) { viewModelScope.launch { settingsDataStore.setThemeMode(mode) } }
    fun saveDraft(draft: RecordDraft?) { _draft.value = draft }
    fun clearDraft() { _draft.value = null }

    /**
     * An id of 0 marks a new row: it gets the next sort order for its date, and the id returned by
     * insert goes to onSaved. Any other id updates the existing row with a fresh updatedAt and
     * reports that same id, keeping the sortOrder passed in.
     */
    fun save(transaction: TransactionEntity, onSaved: (Long) -> Unit = {}) {
        viewModelScope.launch {
            if (transaction.id != 0L) {
                repository.update(transaction.copy(updatedAt = System.currentTimeMillis()))
                onSaved(transaction.id)
            } else {
                val sortOrder = repository.nextTransactionSortOrder(transaction.date)
                val id = repository.insert(transaction.copy(sortOrder = sortOrder))
                onSaved(id)
            }
        }
    }
    fun delete(transaction: TransactionEntity) { viewModelScope.launch { repository.delete(transaction) } }
    fun deleteById(id: Long) { viewModelScope.launch { repository.deleteById(id) } }
    /**
     * Reinserts with id reset to 0, so the record gets a new id and is placed after the records
     * already on its date, not at its old position.
     */
    fun restore(transaction: TransactionEntity) {
        viewModelScope.launch {
            val sortOrder = repository.nextTransactionSortOrder(transaction.date)
            repository.insert(transaction.copy(id = 0L, sortOrder = sortOrder))
        }
    }
    /** 按拖拽结果重排 */
    fun reorderTransactions(orderedIds: List<Long>) {
        viewModelScope.launch {
            repository.reorderTransactions(orderedIds)
        }
    }

    /**
     * Invalid names return silently with no callback. The color cycles through the palette by sort
     * order: with eight colors, sortOrder 10 picks index 2.
     */
    fun addCategory(type: String, name: String, emoji: String) {
        val safeName = name.trim()
        if (!CategoryNameValidator.isValid(safeName)) return
        viewModelScope.launch {
            val sortOrder = repository.nextSortOrder(type)
            repository.insertCategory(CategoryEntity(name = safeName, emoji = emoji.trim().ifEmpty { "📦" }, type = type, color = DefaultData.categoryColors[sortOrder % DefaultData.categoryColors.size], sortOrder = sortOrder, isSystem = false, isFallback = false, isPrepaid = false))
        }
    }
    /**
     * Unlike addCategory, the trimmed name is not passed through CategoryNameValidator here; a
     * blank emoji keeps the current one.
     */
    fun updateCategory(category: CategoryEntity, name: String, emoji: String) {
        viewModelScope.launch {
            repository.updateCategory(category.copy(name = name.trim(), emoji = emoji.trim().ifEmpty { category.emoji }))
        }
    }
    /** 改排序：计算新顺序后批量更新 */
    fun moveCategory(category: CategoryEntity, delta: Int) {
        // Works on the last emitted categories snapshot; if nothing has been collected yet, the
        // list is empty, index is -1 and the move does nothing.
        val sameType = categories.value.filter { it.type == category.type }.sortedBy { it.sortOrder }
        val index = sameType.indexOfFirst { it.id == category.id }; val target = index + delta
        if (index < 0 || target !in sameType.indices) return
        // Example: order [A, B, C], moving C by -1 gives index 2 and target 1; removing C and
        // inserting it at 1 yields [A, C, B], whose ids are sent in that order. Moving A by -1
        // gives target -1, which is out of range, so nothing changes.
        val reordered = sameType.toMutableList().also { list -> list.add(target, list.removeAt(index)) }
        viewModelScope.launch { repository.reorderCategories(reordered.map { it.id }) }
    }
    /** 删除分类；未成功时 onResult 回传原因，成功时回传 null */
    fun deleteCategory(category: CategoryEntity, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            // Rules are checked in order: fallback, prepaid, then linked records. The first
            // failure's message goes to onResult, and nothing is deleted.
            if (category.isFallback) { onResult("默认分类不能删除"); return@launch }
            if (category.isPrepaid) { onResult("预充值分类不能删除"); return@launch }
            val count = repository.countTransactionsForCategory(category.id)
            if (count > 0) { onResult("该分类下有 ${count} 笔记录，不能删除"); return@launch }
            repository.deleteCategory(category)
            onResult(null)
        }
    }

    /** 新增预充值卡：balance 为初始余额，name 由调用方填 */
    fun addPrepaidCard(name: String, emoji: String, type: String, initialBalance: Long, lowBalanceThreshold: Long?) {
        viewModelScope.launch {
            // The same value serves as the card's sortOrder and as the palette index, wrapping
            // around like category colors.
            val count = repository.nextPrepaidSortOrder()
            repository.insertPrepaidCard(
                PrepaidCardEntity(
                    name = name.trim(),
                    emoji = emoji.trim().ifEmpty { "💳" },
                    type = type,
                    balance = initialBalance,
                    color = DefaultData.categoryColors[count % DefaultData.categoryColors.size],
                    lowBalanceThreshold = lowBalanceThreshold,
                    sortOrder = count
                )
            )
        }
    }
    /** 编辑预充值卡：只改名称/表情/类型/预警阈值，不改余额 */
    fun updatePrepaidCard(card: PrepaidCardEntity, name: String, emoji: String, type: String, lowBalanceThreshold: Long?) {
        viewModelScope.launch {
            repository.updatePrepaidCard(
                card.copy(name = name.trim(), emoji = emoji.trim().ifEmpty { card.emoji }, type = type, lowBalanceThreshold = lowBalanceThreshold)
            )
        }
    }
    fun deletePrepaidCard(card: PrepaidCardEntity) {
        viewModelScope.launch {
            repository.deletePrepaidCard(card)
        }
    }
    /** 充值：日期为今天 */
    fun rechargePrepaidCard(card: PrepaidCardEntity, amount: Long, note: String, onResult: (String?) -> Unit) {
        // Uses today's epoch day in the system default time zone.
        rechargePrepaidCardOnDate(card, amount, note, LocalDate.now().toEpochDay(), onResult)
    }
    /** 任意日期充值 */
    fun rechargePrepaidCardOnDate(card: PrepaidCardEntity, amount: Long, note: String, date: Long, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            // Recharging records a linked transaction under the prepaid category; without that
            // category the repository is never called and only the message is reported. A blank
            // note becomes the recharge label plus the card name.
            val prepaid = repository.getPrepaidCategory()
            if (prepaid == null) { onResult("未找到预充值分类"); return@launch }
            repository.rechargePrepaidCard(card.id, amount, prepaid.id, note.trim().ifEmpty { "充值 · ${card.name}" }, date)
            onResult(null)
        }
    }
    /** 编辑关联交易 */
    fun updatePrepaidTransaction(original: TransactionEntity, updated: TransactionEntity) {
        // No callback is given, so a failure here is not reported back to the caller.
        viewModelScope.launch { repository.updatePrepaidTransaction(original, updated) }
    }
    /** 扣款：日期为今天 */
    fun deductPrepaidCard(card: PrepaidCardEntity, amount: Long, note: String, onResult: (String?) -> Unit) {
        deductPrepaidCardOnDate(card, amount, note, LocalDate.now().toEpochDay(), onResult)
    }
    /** 任意日期扣款 */
    fun deductPrepaidCardOnDate(card: PrepaidCardEntity, amount: Long, note: String, date: Long, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            // Mirrors the recharge path, with the same missing-category check and a deduction
            // label as the default note.
            val prepaid = repository.getPrepaidCategory()
            if (prepaid == null) { onResult("未找到预充值分类"); return@launch }
            repository.deductPrepaidCard(card.id, amount, prepaid.id, note.trim().ifEmpty { "扣款 · ${card.name}" }, date)
            onResult(null)
        }
    }

    companion object {
        /**
         * Lets a ViewModelProvider create the view model with its two dependencies, because the
         * class has no no-argument constructor.
         */
        fun factory(repository: LedgerRepository, settingsDataStore: SettingsDataStore): ViewModelProvider.Factory = viewModelFactory { initializer { LedgerViewModel(repository, settingsDataStore) } }
    }
}
